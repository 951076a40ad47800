package com.daltaro.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.creator.mattsteffanina.R;
import com.daltaro.room.RoomTest;
import com.daltaro.room.vipchat.VipFragment;
import com.daltaro.testing.OtherClient;

import org.junit.Test;

/** The VIP room's chat controller after the server reports an error on the chat socket. */
public class ForumChatControllerTest extends RoomTest {

	private static final String CHANNEL = "vip_chat";

	@Test
	public void afterAServerErrorTheControllerReconnectsOnOneSocket() throws Exception {
		home("u4", "seed-token-vipfan");
		VipFragment room = openWindow("VIP Chat");
		final View page = room.getView();
		waitFor(() -> backend.chatUsers(CHANNEL) == 1);
		OtherClient bob = new OtherClient(backend, "u3", "seed-token-bob", CHANNEL);
		waitFor(() -> backend.chatUsers(CHANNEL) == 2);

		// The error shows until the controller's new socket is open; the old one is gone by then.
		backend.pushError(CHANNEL, 20);
		final View error = page.findViewById(R.id.connection_progress_view);
		waitFor(() -> shown(error));
		waitFor(() -> !shown(error) && backend.chatUsers(CHANNEL) == 2);

		bobSays(bob, "Still here?");
		bobSays(bob, "Yes");
		waitForText(page, "Yes");
		assertEquals(1, rowsWith(page, "Still here?"));
		bob.abort();
	}

	private static void bobSays(OtherClient bob, String text) throws Exception {
		bob.send("{\"type\":\"TO_SERVER\",\"to_server\":{\"type\":\"CHAT\",\"chat\":{\"text\":\"" + text
				+ "\",\"type\":\"TEXT\"}}}");
	}
}
