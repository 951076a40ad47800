package com.daltaro.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class VipPayGateTest extends AppTest {

	@Before
	public void connectTheBillingStandIn() {
		VipTestSupport.connectBilling();
	}

	@Test
	public void theVipLinkOpensThePayGateWhereOnlyAPurchaseUnlocksVip() {
		VipTestSupport.logIn("alice@example.com", "alice123");
		Activity home = start(new Intent(Intent.ACTION_VIEW, Uri.parse("creator://vipSubscription")));
		final VipPayGateActivity gate = follow(home);
		final ViewGroup products = gate.findViewById(R.id.pay_gate_button_container);
		final TextView monthly = waitFor(() -> VipTestSupport.findText(products, "$4.99 / VIP monthly\nCancel any time"));
		assertNotNull(VipTestSupport.findText(products, "$39.99 / VIP yearly\nTwo months free"));

		// The store's purchase screen opens, never completes, and the user backs out of it.
		monthly.performClick();
		ShadowActivity.IntentSenderRequest store = shadowOf(gate).getLastIntentSenderRequest();
		assertNotNull(store);
		shadowOf(gate).callOnActivityResult(store.requestCode, Activity.RESULT_CANCELED, null);
		waitFor(() -> backend.trackingPings().toString().contains("/button_tap_cancel?component=paygate_close"));
		assertFalse(gate.isFinishing());
		assertLocked();

		// The VIP info dialog opens and closes.
		gate.findViewById(R.id.view_vip_drop).performClick();
		final DialogFragment info = waitFor(() -> (DialogFragment) gate.getSupportFragmentManager().findFragmentByTag("vipDetailsModal"));
		assertTrue(info.getDialog().isShowing());
		((android.support.v7.app.AlertDialog) info.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> gate.getSupportFragmentManager().findFragmentByTag("vipDetailsModal") == null);

		// A purchase made by the test's own call: the store answers the next attempt with it.
		monthly.performClick();
		store = shadowOf(gate).getLastIntentSenderRequest();
		shadowOf(gate).callOnActivityResult(store.requestCode, Activity.RESULT_OK, PlayBillingService.setPurchase("vip_monthly"));
		waitFor(() -> backend.isVip("u2"));
		assertEquals(1, backend.receipts().size());
		assertEquals("u2", backend.receipts().get(0)[0]);
		assertTrue(Model.getInstance().getUserLogin().getVip().isActive());
		assertFalse(VipManager.shouldShowPaygate());
	}

	private void assertLocked() {
		assertFalse(backend.isVip("u2"));
		assertTrue(backend.receipts().isEmpty());
		assertFalse(Model.getInstance().getUserLogin().getVip().isActive());
		assertTrue(VipManager.shouldShowPaygate());
	}
}
