package com.daltaro.room.vipchat;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.room.RoomTest;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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

		WebSocket fan = fanSocket("u4", "seed-token-vipfan", "vip_chat");
		waitFor(() -> backend.chatUsers("vip_chat") == 2);
		fan.sendText("{\"type\":\"TO_SERVER\",\"to_server\":{\"type\":\"CHAT\",\"chat\":{\"text\":\"Hi from a fan\","
				+ "\"type\":\"TEXT\"}}}", true).get(10, TimeUnit.SECONDS);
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

	/** Another member of the channel: a plain websocket client with its own chat token. */
	WebSocket fanSocket(String userId, String sessionToken, String channel) throws Exception {
		String path = "/api/chat/token/" + userId;
		HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
		http.setRequestProperty("User-Agent", "test");
		http.setRequestProperty("Authorization", "BASIC " + userId + ":" + sha1(path + "test" + sessionToken + "GET"));
		String body;
		try (InputStream in = http.getInputStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String token = body.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
		return HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create(backend.baseUrl().replace("http", "ws") + "/api/chat/socket?token=" + token
						+ "&app_id=1&channel=" + channel), new WebSocket.Listener() { })
				.get(10, TimeUnit.SECONDS);
	}

	static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
