/*
 * Opens the News room and checks that its web view loads the backend's news page, shows its text
 * and sends a view-tracking ping.
 */
package com.daltaro.room.web;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.creator.mattsteffanina.R;
import com.daltaro.room.RoomTest;

import org.junit.Test;

public class WebRoomTest extends RoomTest {
	@Test
	public void webRoomLoadsItsPage() {
		home("u2", "seed-token-alice");
		WebViewFragment room = openWindow("News");
		final WebView web = room.getView().findViewById(R.id.web_view);
		assertTrue(shown(web));
		waitFor(() -> (backend.baseUrl() + "/web/news.html").equals(web.getUrl()));
		waitForText(room.getView(), "News");
		// The ping carries component=room_web and an empty session_time value, and it must be
		// among the pings the backend recorded.
		waitFor(() -> backend.trackingPings().contains("/api/tracking/view?component=room_web&session_time="));
	}
}
