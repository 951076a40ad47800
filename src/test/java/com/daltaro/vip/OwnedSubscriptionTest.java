package com.daltaro.vip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.PlayBillingService;
import com.daltaro.model.Model;
import com.daltaro.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Its own JVM: the subscription check runs once per process. */
public class OwnedSubscriptionTest extends AppTest {

	@Test
	public void aSubscriptionOwnedInTheStoreWithoutThePlaySignatureIsNotSent() {
		VipTestSupport.connectBilling();
		PlayBillingService.setPurchase("vip_yearly");
		VipTestSupport.logIn("alice@example.com", "alice123");
		// The check reads what the user owns and refuses the purchase whose signature fails.
		waitFor(() -> ShadowLog.getLogsForTag("BillingClient").stream().anyMatch(log -> log.msg.contains("-1003")));
		assertTrue(backend.receipts().isEmpty());
		assertFalse(backend.isVip("u2"));
		assertFalse(Model.getInstance().getUserLogin().getVip().isActive());
	}
}
