/*
 * Creates a new ReactionPresenter on each get(). It passes the view from viewProvider to the
 * constructor, then runs the members injector on the result before returning it.
 */
package com.daltaro.reactions;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ReactionPresenterFactory implements Factory<ReactionPresenter> {

    private final MembersInjector<ReactionPresenter> membersInjector;
    private final Provider<ReactionListContract.View> viewProvider;

    public ReactionPresenterFactory(
            MembersInjector<ReactionPresenter> membersInjector,
            Provider<ReactionListContract.View> viewProvider) {

        assert membersInjector != null;
        this.membersInjector = membersInjector;

        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public ReactionPresenter get() {
        // The view is the only constructor argument, so everything else the presenter needs must
        // come through membersInjector before the presenter is returned.
        return MembersInjectors.injectMembers(membersInjector, new ReactionPresenter(viewProvider.get()));
    }

    public static Factory<ReactionPresenter> create(
            MembersInjector<ReactionPresenter> membersInjector,
            Provider<ReactionListContract.View> viewProvider) {

        return new ReactionPresenterFactory(membersInjector, viewProvider);
    }
}
