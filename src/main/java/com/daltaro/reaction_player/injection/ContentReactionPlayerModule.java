/*
 * Supplies the reaction player's dependencies: the activity itself as its view, and a new
 * CompositeDisposable and a new Boolean PublishSubject on every call.
 */
package com.daltaro.reaction_player.injection;

import com.daltaro.reaction_player.ContentReactionPlayerActivity;
import com.daltaro.reaction_player.ReactionPlayerContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class ContentReactionPlayerModule {

    /**
     * The activity is returned unchanged as the view, which compiles only because it implements
     * ReactionPlayerView.
     */
    ReactionPlayerContract.ReactionPlayerView provideView(ContentReactionPlayerActivity activity) {
        return activity;
    }

    CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }

    PublishSubject<Boolean> provideBooleanSubject() {
        return PublishSubject.create();
    }
}
