/*
 * Declares an Android injector for ReactionListFragment; its abstract Builder adds nothing to the
 * base builder.
 */
package com.daltaro.reactions.module;

import com.daltaro.reactions.ReactionListFragment;

public interface ReactionListSubcomponent extends dagger.android.AndroidInjector<ReactionListFragment> {
    abstract class Builder extends dagger.android.AndroidInjector.Builder<ReactionListFragment> {

    }
}
