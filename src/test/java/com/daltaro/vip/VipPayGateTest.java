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
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.net.Requests;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.room.RoomTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class VipPayGateTest extends RoomTest {

	/** Each test starts logged out (the model outlives a test in this JVM), with the billing stand-in. */
	@Before
	public void connectTheBillingStandIn() {
		Model.getInstance().setUserLogin(null);
		VipTestSupport.connectBilling();
	}

	@Test
	public void theVipLinkOpensThePayGateWhereAPurchaseWithoutThePlaySignatureIsRefused() {
		VipTestSupport.logIn("alice@example.com", "alice123");
		Activity home = start(new Intent(Intent.ACTION_VIEW, Uri.parse("creator://vipSubscription")));
		final VipPayGateActivity gate = follow(home);
		final ViewGroup products = gate.findViewById(R.id.pay_gate_button_container);
		final TextView monthly = waitFor(() -> findText(products, "$4.99 / VIP monthly\nCancel any time"));
		assertNotNull(findText(products, "$39.99 / VIP yearly\nTwo months free"));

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

		// A purchase made by the test's own call: the store answers the next attempt with it. Its
		// signature is not the Play key's, so the app refuses it (-1003) and sends no receipt.
		monthly.performClick();
		store = shadowOf(gate).getLastIntentSenderRequest();
		shadowOf(gate).callOnActivityResult(store.requestCode, Activity.RESULT_OK, PlayBillingService.setPurchase("vip_monthly"));
		waitFor(() -> backend.trackingPings().stream().anyMatch(ping -> ping.startsWith("/api/tracking/error") && ping.contains("-1003")));
		assertLocked();
	}

	@Test
	public void aReceiptTheBackendAcceptsMakesTheUserVip() {
		VipTestSupport.logIn("alice@example.com", "alice123");
		// Behind the signature check: the app's receipt request with the store's purchase data.
		String purchase = PlayBillingService.setPurchase("vip_monthly").getStringExtra("INAPP_PURCHASE_DATA");
		Requests.validateVipSubscription(new Requests.IgnoredCallback<>(), purchase, "",
				ComponentFacade.getNetworkResources().getPurchaseURL());
		waitFor(() -> backend.isVip("u2"));
		assertEquals("u2", backend.receipts().get(0)[0]);
		// The app then reads the user's VIP state from the backend.
		VipManager.initialized = false;
		waitFor(() -> !VipManager.shouldShowPaygate());
		assertTrue(Model.getInstance().getUserLogin().getVip().isActive());
	}

	private void assertLocked() {
		assertFalse(backend.isVip("u2"));
		assertTrue(backend.receipts().isEmpty());
		assertFalse(Model.getInstance().getUserLogin().getVip().isActive());
		assertTrue(VipManager.shouldShowPaygate());
	}
}
