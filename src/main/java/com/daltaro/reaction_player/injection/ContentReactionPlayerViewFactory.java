/*
 * Resolves the player's ReactionPlayerView on each get() by taking the current activity from its
 * provider and passing it through the module's provideView. A null result is rejected with an
 * exception.
 */
package com.daltaro.reaction_player.injection;

import com.daltaro.reaction_player.ContentReactionPlayerActivity;
import com.daltaro.reaction_player.ReactionPlayerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentReactionPlayerViewFactory implements Factory<ReactionPlayerContract.ReactionPlayerView> {

    private final ContentReactionPlayerModule module;
    /**
     * Stored as a Provider, so the activity is looked up on every get() instead of being fixed
     * when this factory is built.
     */
    private final Provider<ContentReactionPlayerActivity> activityProvider;

    public ContentReactionPlayerViewFactory(ContentReactionPlayerModule module, Provider<ContentReactionPlayerActivity> activityProvider) {
        assert module != null;
        this.module = module;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public ReactionPlayerContract.ReactionPlayerView get() {
        // The activity is fetched first and then mapped by provideView, which returns it
        // unchanged. A null from that chain throws instead of being returned.
        return Preconditions.checkNotNull(
                module.provideView(activityProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ReactionPlayerContract.ReactionPlayerView> create(ContentReactionPlayerModule module, Provider<ContentReactionPlayerActivity> activityProvider) {
        return new ContentReactionPlayerViewFactory(module, activityProvider);
    }
}
