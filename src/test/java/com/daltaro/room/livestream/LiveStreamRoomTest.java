/*
 * Opens the live room as Alice and checks the HLS player, the viewer count, chat both ways, hearts
 * and the turn to landscape. A second client, Bob, joins the channel over the backend to send
 * chats and reactions. Hearts are checked by drawing their view into a bitmap, which needs
 * Robolectric's native graphics mode. A rotation vector sensor is added before the room opens, and
 * a later event from it should start the landscape activity.
 */
package com.daltaro.room.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.testing.OtherClient;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Native graphics, so that the floating hearts are really drawn. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveStreamRoomTest extends LiveRoomTestBase {
	@Test
	public void theLiveRoomPlaysTheStreamAndCarriesChatsReactionsAndViewers() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		// The sensor exists before the room opens, so the room can register for it.
		shadowOf(sensors).addSensor(rotation);
		final LiveStreamFragment room = openLiveRoom();
		final View root = room.getView();
		final TextView viewers = root.findViewById(R.id.live_stream_viewer_count);
		// The stats show and the count reads 1 while Alice is the only viewer.
		until(() -> shown(root.findViewById(R.id.live_stream_stats_container)) && "1".contentEquals(viewers.getText()));
		ViewGroup video = root.findViewById(R.id.live_stream_container);
		assertTrue(shown(video) && video.getChildCount() == 1);
		// The player in it plays the backend's live playlist (no end tag).
		SimpleExoPlayer player = ((SimpleExoPlayerView) video.getChildAt(0)).getPlayer();
		assertTrue(player.getPlayWhenReady());
		// No end tag in the media playlist means a live stream rather than a finished recording.
		assertFalse(((HlsManifest) player.getCurrentManifest()).mediaPlaylist.hasEndTag);
		assertFalse(shown(root.findViewById(R.id.live_stream_dialog_container)));

		OtherClient bob = new OtherClient(backend, "u3", "seed-token-bob", CHANNEL);
		// Bob joining raises the count to 2, and his close at the end drops it back to 1.
		until(() -> "2".contentEquals(viewers.getText()));

		comment(root, "Hello live");
		// The comment reaches the backend's log as "u2: Hello live", shows in the room and is
		// delivered to Bob.
		until(() -> backend.chatLog(CHANNEL).contains("u2: Hello live") && showsText(root, "Hello live"));
		until(() -> bob.received("Hello live"));

		bob.send("{\"type\":\"TO_SERVER\",\"to_server\":{\"type\":\"CHAT\",\"chat\":{\"text\":\"Hi from bob\"}}}");
		until(() -> showsText(root, "Hi from bob"));

		// A heart goes out and floats up; so do the hearts another fan sends.
		final LiveStreamFanHeartView hearts = root.findViewById(R.id.fan_heart_view);
		// Nothing is drawn before a heart is sent.
		assertEquals(0, drawnPixels(hearts));
		root.findViewById(R.id.heart_reaction).performClick();
		until(() -> backend.hearts(CHANNEL) == 1);
		until(() -> drawnPixels(hearts) > 0);
		// The heart appears, floats and is gone before Bob's hearts are sent, so the next check
		// sees only his.
		until(() -> drawnPixels(hearts) == 0);
		bob.send("{\"type\":\"TO_SERVER\",\"to_server\":{\"type\":\"REACTION\",\"reaction\":{\"heart\":{\"count\":3}}}}");
		until(() -> drawnPixels(hearts) > 0);
		// One heart from Alice plus Bob's 3 makes 4 on the backend.
		assertEquals(4, backend.hearts(CHANNEL));

		bob.close();
		until(() -> "1".contentEquals(viewers.getText()));

		// The stream is landscape: it spans the portrait screen's width, and turning the phone opens the landscape copy.
		until(() -> video.getLayoutParams().height == video.getLayoutParams().width * 720 / 1280);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(rotation, new float[] {0.5f, -0.5f, 0.5f, 0.5f}).build());
		// The rotation event makes the room's activity start the landscape screen, marked by its
		// "screen_orientation" extra.
		Intent landscape = until(() -> shadowOf(room.getActivity()).getNextStartedActivity());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, landscape.getIntExtra("screen_orientation", 0));
	}

	/** The pixels the view draws. */
	private static int drawnPixels(View view) {
		// Counts pixels that are not zero; a fresh ARGB_8888 bitmap is all zero (fully
		// transparent), so the count is what the view drew.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) != 0) {
					count++;
				}
			}
		}
		return count;
	}
}
