/*
 * Lists what the reaction presenter asks of its screen: show, clear and update reactions, show the
 * paging footer, report upload success or failure, and thank the user for feedback.
 */
package com.daltaro.reactions;

import com.daltaro.model.ContentReaction;

import java.util.List;

public interface ReactionListContract {

    interface View {

        void showReactions(List<ContentReaction> list);

        void clearReactions();

        void showLoadingMore();

        void showUploadSuccess();

        void showUploadError();

        void updateReaction(ContentReaction reaction);

        void showThankYou();
    }
}
