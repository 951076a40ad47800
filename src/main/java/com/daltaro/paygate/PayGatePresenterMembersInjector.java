/*
 * Field-injects a PayGatePresenter by setting its billing tracking pinger from the provider,
 * calling the provider once per injection. A null instance fails fast with a NullPointerException;
 * the provider is asserted non-null, checked only when assertions are enabled, and create2 is a
 * static shortcut for the constructor.
 */
package com.daltaro.paygate;

import com.daltaro.vip.VipTrackingPinger;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PayGatePresenterMembersInjector implements MembersInjector<PayGatePresenter> {
    private final Provider<VipTrackingPinger> billingProvider;

    public PayGatePresenterMembersInjector(Provider<VipTrackingPinger> billingProvider)  {
        assert billingProvider != null;
        this.billingProvider = billingProvider;
    }

    public static MembersInjector<PayGatePresenter> create2(Provider<VipTrackingPinger> billingProvider) {
        return new PayGatePresenterMembersInjector(billingProvider);
    }

    @Override 
    public void injectMembers(PayGatePresenter instance) {  
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.billing = billingProvider.get();
    }
}
