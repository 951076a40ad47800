/*
 * Fills ReactionListFragment's presenter, adapter and reactionData fields from their providers.
 * injectMembers rejects a null fragment, then asks each provider once per call, so each injection
 * gets whatever instance the providers hand out at that moment.
 */
package com.daltaro.reactions;

import com.daltaro.model.reaction.ReactionData;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReactionListFragmentInjector implements MembersInjector<ReactionListFragment> {

    private final Provider<ReactionPresenter> presenterProvider;
    private final Provider<ReactionListAdapter> adapterProvider;
    private final Provider<ReactionData> reactionDataProvider;

    public ReactionListFragmentInjector(
            Provider<ReactionPresenter> presenterProvider,
            Provider<ReactionListAdapter> adapterProvider,
            Provider<ReactionData> reactionDataProvider) {

        // These checks run only when assertions are enabled, so otherwise a null provider is not
        // caught here.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;

        assert adapterProvider != null;
        this.adapterProvider = adapterProvider;

        assert reactionDataProvider != null;
        this.reactionDataProvider = reactionDataProvider;
    }

    @Override
    public void injectMembers(ReactionListFragment instance) {
        // A null fragment fails with an explicit message instead of failing on the first field
        // assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The fields are assigned directly, which is why the fragment keeps them package-private.
        instance.presenter = presenterProvider.get();
        instance.adapter = adapterProvider.get();
        instance.reactionData = reactionDataProvider.get();
    }

    public static MembersInjector<ReactionListFragment> create(
            Provider<ReactionPresenter> presenterProvider,
            Provider<ReactionListAdapter> adapterProvider,
            Provider<ReactionData> reactionDataProvider) {
        return new ReactionListFragmentInjector(presenterProvider, adapterProvider, reactionDataProvider);
    }
}
