package com.daltaro.room.vipchat;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.room.RoomTest;
import com.daltaro.testing.OtherClient;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class VipChatRoomTest extends RoomTest {
	@Test
	public void vipChatRoomChatsLiveOverTheSocketAndTheOwnerEndsTheEvent() throws Exception {
		// The creator's login as stored by an earlier run's log-in, with its owner access level.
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
		waitForText(page, "Hi from a fan");

		EditText input = page.findViewById(R.id.composer_input_et);
		input.setText("Welcome, VIPs");
		page.findViewById(R.id.composer_send_button).performClick();
		waitFor(() -> backend.chatLog("vip_chat").contains("u1: Welcome, VIPs"));

		page.findViewById(R.id.action_close_vip_session).performClick();
		AlertDialog confirm = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> backend.endedVipEvents().size() == 1);
		assertEquals(Arrays.asList("u1", "vip_chat"), Arrays.asList(backend.endedVipEvents().get(0)));
		fan.abort();
	}
}
