/*
 * Provides a new ReactionListAdapter on each call and the reaction data read from the model
 * singleton's initial data.
 */
package com.daltaro.reactions.module;

import com.daltaro.model.Model;
import com.daltaro.model.reaction.ReactionData;
import com.daltaro.reactions.ReactionListAdapter;

public class ReactionModule {

    public ReactionListAdapter provideReactionFragment() {
        return new ReactionListAdapter() ;
    }

    ReactionData provideReactionData() {
        // If any getter in this chain returns null, the next call throws NullPointerException.
        return Model.getInstance().getInitData().getScaffold().getFullScreenVideo().getReactions();
    }
}
