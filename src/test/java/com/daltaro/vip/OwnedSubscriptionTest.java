package com.daltaro.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.PlayBillingService;
import com.daltaro.model.Model;
import com.daltaro.testing.AppTest;

import org.junit.Test;

/** Its own JVM: the subscription check runs once per process. */
public class OwnedSubscriptionTest extends AppTest {

	@Test
	public void aSubscriptionOwnedInTheStoreIsSentToTheBackendOnLogin() {
		VipTestSupport.connectBilling();
		PlayBillingService.setPurchase("vip_yearly");
		VipTestSupport.logIn("alice@example.com", "alice123");
		waitFor(() -> backend.isVip("u2"));
		assertEquals(1, backend.receipts().size());
		assertTrue(backend.receipts().get(0)[1].contains("vip_yearly"));
		assertTrue(Model.getInstance().getUserLogin().getVip().isActive());
	}
}
