package com.daltaro.vip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.vending.billing.PlayBillingService;
import com.daltaro.model.Model;
import com.daltaro.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** The subscription check that a login of a user who is not VIP starts. */
public class SubscriptionCheckTest extends AppTest {

	@Test
	public void aLoginWithNothingOwnedFindsNoSubscription() {
		final AtomicBoolean answered = new AtomicBoolean();
		VipTestSupport.connectBilling(new PlayBillingService(RuntimeEnvironment.getApplication()) {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				answered.set(true);
				return super.getPurchases(apiVersion, packageName, type, continuationToken);
			}
		});
		VipTestSupport.logIn("alice@example.com", "alice123");
		// The check bound the store's billing service, which answered what the user owns (the check reads it at once).
		waitFor(answered::get);
		assertTrue(backend.receipts().isEmpty());
		assertFalse(backend.isVip("u2"));
		assertFalse(Model.getInstance().getUserLogin().getVip().isActive());
	}
}
