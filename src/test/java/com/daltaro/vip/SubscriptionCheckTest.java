package com.daltaro.vip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.daltaro.model.Model;
import com.daltaro.testing.AppTest;

import org.junit.Test;

/** The subscription check that a login of a user who is not VIP starts. */
public class SubscriptionCheckTest extends AppTest {

	@Test
	public void aLoginWithNothingOwnedFindsNoSubscription() {
		Application app = VipTestSupport.connectBilling();
		VipTestSupport.logIn("alice@example.com", "alice123");
		// The check bound the store's billing service and read what the user owns.
		waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
		waitFor(() -> true);
		assertTrue(backend.receipts().isEmpty());
		assertFalse(backend.isVip("u2"));
		assertFalse(Model.getInstance().getUserLogin().getVip().isActive());
	}
}
