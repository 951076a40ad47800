package com.daltaro.vip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.android.vending.billing.PlayBillingService;
import com.daltaro.testing.AppTest;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the VIP tests: the billing stand-in and the log-in. */
final class VipTestSupport extends AppTest {
	private VipTestSupport() {
	}

	/** Connects the billing stand-in as the store's service, with the backend's two SKUs priced. */
	static Application connectBilling() {
		return connectBilling(new PlayBillingService(RuntimeEnvironment.getApplication()));
	}

	/** Connects this billing service (the stand-in, or one that records its calls), with the two SKUs priced. */
	static Application connectBilling(PlayBillingService service) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				PlayBillingService.bindIntent(), PlayBillingService.COMPONENT, service);
		PlayBillingService.reset();
		PlayBillingService.addProduct("vip_monthly", "subs", "$4.99", "VIP monthly");
		PlayBillingService.addProduct("vip_yearly", "subs", "$39.99", "VIP yearly");
		return app;
	}

	/** Logs in on the login page with the email and password; the app keeps the whole login. */
	static void logIn(String email, String password) {
		final Activity login = logInWithEmail(email, password);
		waitFor(() -> shadowOf(login).peekNextStartedActivity());
	}
}
