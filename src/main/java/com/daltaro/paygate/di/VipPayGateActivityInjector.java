/*
 * Declares the Dagger Android injector for VipPayGateActivity, with an abstract builder base for
 * creating it.
 */
package com.daltaro.paygate.di;

import com.daltaro.paygate.VipPayGateActivity;

import dagger.android.AndroidInjector;

public interface VipPayGateActivityInjector extends AndroidInjector<VipPayGateActivity> {

    abstract class VipPayGateActivityInjectorBase extends AndroidInjector.Builder<VipPayGateActivity> {
    }

}
