/*
 * Checks that the media room pages through three items, image then video then image, with an
 * "n/total" counter. Taps on the right and left borders move forward and back, and the room stops
 * at either end. The two helpers find the page the room's view pager currently shows and return a
 * view on it only while that view is shown.
 */
package com.daltaro.room.vertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.room.RoomTest;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;


public class VerticalMediaRoomTest extends RoomTest {
	@Test
	public void mediaRoomPagesThroughItsImagesAndVideosWithTheCounter() {
		home("u2", "seed-token-alice");
		VerticalMediaFragment room = openWindow("Videos");
		final View page = room.getView();
		final TextView counter = page.findViewById(R.id.vertical_media_page_counter);
		waitFor(() -> "1/3".contentEquals(counter.getText()));
		waitFor(() -> shownOnPage(page, R.id.vertical_media_image));
		// On the first page there is nothing before it, so the previous button is hidden.
		assertFalse(shown(page.findViewById(R.id.vertical_media_previous_button)));

		page.findViewById(R.id.right_tap_border).performClick();
		assertEquals("2/3", counter.getText().toString());
		SimpleExoPlayerView video = (SimpleExoPlayerView) waitFor(() -> shownOnPage(page, R.id.vertical_media_video));
		final SimpleExoPlayer player = waitFor(video::getPlayer);
		// On arrival the video's player is set to play, and its duration reports 8000 ms once the
		// media has loaded.
		assertTrue(player.getPlayWhenReady());
		waitFor(() -> player.getDuration() == 8000);

		page.findViewById(R.id.right_tap_border).performClick();
		assertEquals("3/3", counter.getText().toString());
		waitFor(() -> shownOnPage(page, R.id.vertical_media_image));
		// The same player object is checked after moving away, and it must no longer be set to
		// play.
		assertFalse("the video left is paused", player.getPlayWhenReady());
		assertFalse(shown(page.findViewById(R.id.vertical_media_next_button)));

		page.findViewById(R.id.right_tap_border).performClick();
		// A right tap on the last page leaves the counter at 3/3, and the left tap that follows
		// moves it back to 2/3.
		assertEquals("no page past the last", "3/3", counter.getText().toString());
		page.findViewById(R.id.left_tap_border).performClick();
		assertEquals("2/3", counter.getText().toString());
	}

	/** The view with this id on the media page the room's pager shows now, if shown. */
	static View shownOnPage(View room, int id) {
		View page = current(room);
		View view = page == null ? null : page.findViewById(id);
		return shown(view) ? view : null;
	}

	/** The media page the room's pager shows now: the adapter's page at the current item. */
	static View current(View room) {
		ViewPager pager = room.findViewById(R.id.view_pager);
		// instantiateItem is asked for the current position and gives back the adapter's object
		// for that page, so the helper does not depend on which views the pager holds.
		Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		// Anything that is not a fragment, including a page whose view is not created yet, leads
		// to null, and shownOnPage then reports nothing shown.
		return page instanceof Fragment ? ((Fragment) page).getView() : null;
	}
}
