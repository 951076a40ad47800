/*
 * Opens the VIP link when no billing service has been connected. The pay gate must show its
 * purchase error as a toast and then finish. It must also send no receipt and leave the user
 * without VIP.
 */
package com.daltaro.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class PayGateWithoutBillingTest extends AppTest {

	@Test
	public void withoutTheStoresBillingThePayGateShowsItsErrorAndCloses() {
		VipTestSupport.logIn("alice@example.com", "alice123");
		Activity home = start(new Intent(Intent.ACTION_VIEW, Uri.parse("creator://vipSubscription")));
		final VipPayGateActivity gate = follow(home);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(gate.getString(R.string.error_issue_with_purchase), ShadowToast.getTextOfLatestToast());
		// Moves the main looper one second ahead, so work the gate has delayed after the toast
		// runs before the check.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(gate.isFinishing());
		// The product buttons are never shown without billing.
		assertFalse(((ViewGroup) gate.findViewById(R.id.pay_gate_button_container)).isShown());
		assertTrue(backend.receipts().isEmpty());
		assertFalse(Model.getInstance().getUserLogin().getVip().isActive());
	}
}
