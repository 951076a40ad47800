package com.daltaro.room.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.backend.Backend;

import org.junit.Test;

public class LiveStreamRoomTest extends LiveRoomTestBase {
	@Test
	public void theLiveRoomPlaysTheStreamAndCarriesChatsReactionsAndViewers() throws Exception {
		final LiveStreamFragment room = openLiveRoom();
		final View root = room.getView();
		final TextView viewers = root.findViewById(R.id.live_stream_viewer_count);
		until(() -> shown(root.findViewById(R.id.live_stream_stats_container)) && "1".contentEquals(viewers.getText()));
		ViewGroup video = root.findViewById(R.id.live_stream_container);
		assertTrue(shown(video) && video.getChildCount() == 1);
		assertFalse(shown(root.findViewById(R.id.live_stream_dialog_container)));

		OtherClient bob = new OtherClient(backend, "u3", "seed-token-bob");
		until(() -> "2".contentEquals(viewers.getText()));

		comment(root, "Hello live");
		until(() -> backend.chatLog(CHANNEL).contains("u2: Hello live") && showsText(root, "Hello live"));
		until(() -> bob.received("Hello live"));

		bob.send("{\"type\":\"TO_SERVER\",\"to_server\":{\"type\":\"CHAT\",\"chat\":{\"text\":\"Hi from bob\"}}}");
		until(() -> showsText(root, "Hi from bob"));

		final LiveStreamFanHeartView hearts = root.findViewById(R.id.fan_heart_view);
		assertEquals(0, hearts.getHeartMaxVerticalDistance());
		root.findViewById(R.id.heart_reaction).performClick();
		until(() -> backend.hearts(CHANNEL) == 1);
		assertTrue(hearts.getHeartMaxVerticalDistance() > 0);

		bob.close();
		until(() -> "1".contentEquals(viewers.getText()));
	}
}
