/*
 * Builds PayGatePresenter instances for Dagger: get() constructs a presenter around the view from
 * the provider, then runs the members injector on it, so field injection of the billing pinger
 * happens after construction. Both dependencies are asserted non-null, which is checked only when
 * Java assertions are enabled, and create is a static shortcut for the constructor.
 */
package com.daltaro.paygate;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PayGatePresenterFactory implements Factory<PayGatePresenter> {
    private final MembersInjector<PayGatePresenter> membersInjector;
    private final Provider<PayGateContract.View2> viewProvider;

    public PayGatePresenterFactory(MembersInjector<PayGatePresenter> membersInjector, Provider<PayGateContract.View2> viewProvider)  {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override 
    public PayGatePresenter get()  {
        return MembersInjectors.injectMembers(membersInjector, new PayGatePresenter(viewProvider.get()));
    }

    public static Factory<PayGatePresenter> create(MembersInjector<PayGatePresenter> membersInjector, Provider<PayGateContract.View2> viewProvider) {    
        return new PayGatePresenterFactory(membersInjector, viewProvider);
    }
}
