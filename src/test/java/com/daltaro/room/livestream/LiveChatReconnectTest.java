package com.daltaro.room.livestream;

import android.view.View;

import com.daltaro.backend.Backend;
import com.daltaro.testing.OtherClient;

import org.junit.Test;

public class LiveChatReconnectTest extends LiveRoomTestBase {
	@Test
	public void theChatReconnectsAfterTheBackendDropsItForAWhile() throws Exception {
		// The seed session token outlives the backend's restart.
		storeLogin("u2", "seed-token-alice");
		final LiveStreamFragment room = openLiveRoom();
		final View root = room.getView();
		until(() -> backend.chatUsers(CHANNEL) == 1 && canComment(root));
		int port = backend.port();
		backend.stop();
		until(() -> !canComment(root));
		// Down for longer than the longest reconnect delay, so a retry fails before it is back.
		final long back = System.currentTimeMillis() + 12000;
		until(() -> System.currentTimeMillis() > back, 20);
		backend = Backend.start(port);
		until(() -> backend.chatUsers(CHANNEL) == 1 && canComment(root), 30);
		OtherClient bob = new OtherClient(backend, "u3", "seed-token-bob", CHANNEL);
		bob.send("{\"type\":\"TO_SERVER\",\"to_server\":{\"type\":\"CHAT\",\"chat\":{\"text\":\"After the drop\"}}}");
		until(() -> showsText(root, "After the drop"));
	}
}
