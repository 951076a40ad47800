/*
 * Dagger factory for the pay-gate view. On each get() it asks the activity provider for an
 * activity, passes it through PayGateModule.providePayGateView and rejects a null result.
 */
package com.daltaro.paygate.di;

import com.daltaro.paygate.PayGateContract;
import com.daltaro.paygate.VipPayGateActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PayGatePresenterFactory implements Factory<PayGateContract.View2> {
    private final PayGateModule module;
    private final Provider<VipPayGateActivity> activityProvider;

    public PayGatePresenterFactory(PayGateModule module, Provider<VipPayGateActivity> activityProvider) {
        // These asserts run only when JVM assertions are enabled; otherwise a null module fails
        // later, in providePayGateView.
        assert module != null;
        this.module = module;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public PayGateContract.View2 get() {
        return providePayGateView();
    }

    public PayGateContract.View2 providePayGateView() {
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so get() never hands out null.
        return Preconditions.checkNotNull(
                module.providePayGateView(activityProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PayGateContract.View2> create(
            PayGateModule module, Provider<VipPayGateActivity> activityProvider) {
        return new PayGatePresenterFactory(module, activityProvider);
    }
}
