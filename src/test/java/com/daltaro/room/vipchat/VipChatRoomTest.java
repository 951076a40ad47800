package com.daltaro.room.vipchat;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.room.RoomTest;
import com.daltaro.testing.OtherClient;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class VipChatRoomTest extends RoomTest {
	@Test
	public void vipChatRoomChatsLiveOverTheSocketAndTheOwnerEndsTheEvent() throws Exception {
		// The device's id, as the system sets it; the creator's login as stored by an earlier run's log-in, with its
		// owner access level.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"device-1");
		storeLogin("u1", "seed-token-creator").setAccessLevel("API_OWNER");
		Model.getInstance().setUserLogin(Model.getInstance().getUserLogin());
		home = (VerticalSwipeActivity<?>) start(null);
		VipFragment room = openWindow("VIP Chat");
		View page = room.getView();
		waitFor(() -> backend.chatUsers("vip_chat") == 1);

		OtherClient fan = new OtherClient(backend, "u4", "seed-token-vipfan", "vip_chat");
		waitFor(() -> backend.chatUsers("vip_chat") == 2);
		fan.send("{\"type\":\"TO_SERVER\",\"to_server\":{\"type\":\"CHAT\",\"chat\":{\"text\":\"Hi from a fan\","
				+ "\"type\":\"TEXT\"}}}");
		// With the fan's name and the server's time.
		View row = (View) waitForText(page, "Hi from a fan").getParent();
		assertEquals("vipfan", ((TextView) row.findViewById(R.id.eventcreator_username)).getText().toString());
		assertEquals(home.getString(R.string.now), ((TextView) row.findViewById(R.id.event_time)).getText().toString());

		EditText input = page.findViewById(R.id.composer_input_et);
		input.setText("Welcome, VIPs");
		page.findViewById(R.id.composer_send_button).performClick();
		waitFor(() -> backend.chatLog("vip_chat").contains("u1: Welcome, VIPs"));
		// The fan gets it as the creator's, from this device, the first of the connection; the creator's page shows
		// it by itself (the server relays a chat to the others only).
		JSONObject sent = new JSONObject(waitFor(() -> fan.message("Welcome, VIPs")));
		assertEquals("u1", sent.getJSONObject("to_client").getJSONObject("chat").getJSONObject("user").getString("id"));
		assertEquals("device-1", sent.getJSONObject("vuid").getString("source"));
		assertEquals(0, sent.getJSONObject("vuid").getInt("sequence"));
		waitForText(page, "Welcome, VIPs");

		page.findViewById(R.id.action_close_vip_session).performClick();
		AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> backend.endedVipEvents().size() == 1);
		assertEquals(Arrays.asList("u1", "vip_chat"), Arrays.asList(backend.endedVipEvents().get(0)));
		fan.abort();
	}
}
