/*
 * Supplies the pay-gate view, which is the VipPayGateActivity itself, and a new VipTrackingPinger,
 * for dependency injection.
 */
package com.daltaro.paygate.di;

import com.daltaro.paygate.PayGateContract;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.vip.VipTrackingPinger;

public class PayGateModule {


	PayGateContract.View2 providePayGateView(VipPayGateActivity activity) {
		return activity;
	}

	VipTrackingPinger provideVipDetails() {
		return new VipTrackingPinger();
	}

}
