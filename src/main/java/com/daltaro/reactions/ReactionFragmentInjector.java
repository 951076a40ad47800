/*
 * Fills the five injectable fields of a ReactionPresenter from five providers, one field per
 * provider. The providers come in once through the constructor or the static create method and are
 * kept for the injector's life. Each injectMembers call asks every provider for a value afresh, so
 * whether a presenter shares an instance with other consumers depends on how each provider was
 * built.
 */
package com.daltaro.reactions;

import com.daltaro.api.VersionRouter;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.reaction.ReactionData;

import javax.inject.Provider;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public final class ReactionFragmentInjector implements dagger.MembersInjector<ReactionPresenter> {
    private final Provider<VersionRouter> analytics;
    private final Provider<CompositeDisposable> subject;
    private final Provider<NetworkResources> networkResources;
    private final Provider<PublishSubject<Boolean>> booleanRelay;
    private final Provider<ReactionData> reactionData;
    
    public ReactionFragmentInjector(
    Provider<VersionRouter> analytics, Provider<CompositeDisposable> subject, Provider<NetworkResources> networkResources,
    Provider<PublishSubject<Boolean>> booleanRelay, Provider<ReactionData> reactionData) {
        // These asserts only run when the JVM enables assertions; otherwise a null provider is
        // stored and fails later, at get().
        assert analytics != null;
        this.analytics = analytics;
        assert subject != null;
        this.subject = subject;
        assert networkResources != null;
        this.networkResources = networkResources;
        assert booleanRelay != null;
        this.booleanRelay = booleanRelay;
        assert reactionData != null;
        this.reactionData = reactionData;
    }

    public static dagger.MembersInjector<ReactionPresenter> create(Provider<VersionRouter> analytics,
    Provider<CompositeDisposable> subject, Provider<NetworkResources> networkResources, Provider<PublishSubject<Boolean>> booleanRelay,
    Provider<ReactionData> reactionData) {
        return new ReactionFragmentInjector(analytics, subject, networkResources, booleanRelay, reactionData);
    }
    
    @Override
    public void injectMembers(ReactionPresenter instance) {
        // A null presenter fails here before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Providers pair with fields by constructor position, not by name: analytics fills api and
        // subject fills disposables.
        instance.api = analytics.get();
        instance.disposables = subject.get();
        instance.networkResources = networkResources.get();
        instance.thankYouSubject = booleanRelay.get();
        instance.reactionData = reactionData.get();
    }
}
