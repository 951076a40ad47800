/*
 * Dagger factory that builds a new VipTrackingPinger through PayGateModule.provideVipDetails on
 * every get() call, with no caching.
 */
package com.daltaro.paygate.di;

import com.daltaro.vip.VipTrackingPinger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VipDetailsFactory implements Factory<VipTrackingPinger> {
    private final PayGateModule module;

    public VipDetailsFactory(PayGateModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public VipTrackingPinger get() {
        return provideVipDetails();
    }

    public VipTrackingPinger provideVipDetails() {
        // A null from the module raises a NullPointerException here rather than reaching the
        // injection target.
        return Preconditions.checkNotNull(
                module.provideVipDetails(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<VipTrackingPinger> create(PayGateModule module) {
        return new VipDetailsFactory(module);
    }
}
