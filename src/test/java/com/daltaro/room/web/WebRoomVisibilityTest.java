/*
 * Checks that leaving the News web room through back sets its web view to about:blank, and that
 * returning to the room loads the news page again.
 */
package com.daltaro.room.web;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.creator.mattsteffanina.R;
import com.daltaro.room.RoomTest;

import org.junit.Test;

public class WebRoomVisibilityTest extends RoomTest {
	@Test
	public void leavingTheWebRoomBlanksItsPageAndComingBackLoadsTheRoomPageAgain() {
		home("u2", "seed-token-alice");
		WebViewFragment room = openWindow("News");
		final WebView web = room.getView().findViewById(R.id.web_view);
		final String news = backend.baseUrl() + "/web/news.html";
		waitFor(() -> news.equals(web.getUrl()));

		// Back leaves the room, and the web view then drops its page for about:blank.
		home.onBackPressed();
		waitFor(() -> "about:blank".equals(web.getUrl()));

		((ViewPager) home.findViewById(R.id.window_vertical_pager)).setCurrentItem(2, false);
		// After the vertical pager is set back to item 2, the room must load its news page again.
		waitFor(() -> news.equals(web.getUrl()));
	}
}
