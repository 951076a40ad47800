/*
 * Seeds 14 posts, opens the Posts room and scrolls its feed to the end three times. After each
 * scroll it counts the adapter's items. Touch events go straight to the RecyclerView, and the main
 * looper is idled until each scroll settles.
 */
package com.daltaro.room.content;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.creator.mattsteffanina.R;
import com.daltaro.room.RoomTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Content room paging: 15 cards a page, the next page on a scroll to the end, none past the end. */
public class ContentRoomPagingTest extends RoomTest {
	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheFeedHasNoMore() throws Exception {
		for (int i = 1; i <= 14; i++) {
			backend.post("content", "u1", "Post " + i);
		}
		home("u2", "seed-token-alice");
		ContentRoomFragment room = openWindow("Posts");
		final RecyclerView feed = room.getView().findViewById(R.id.content_feed);
		// The first page holds 15 cards.
		waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 15);

		scrollToEnd(feed);
		// The next page brings the feed to 20 cards, 5 more than the first.
		waitFor(() -> feed.getAdapter().getItemCount() == 20);
		scrollToEnd(feed);
		// "Where it all started" is the last card, and the count stays at 20.
		waitForText(feed, "Where it all started");
		waitFor(() -> feed.getAdapter().getItemCount() == 20);

		// A one-slot array lets the anonymous observer add to a count the test can read.
		final int[] rowsAdded = {0};
		feed.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int start, int count) {
				rowsAdded[0] += count;
			}
		});
		scrollToEnd(feed);
		// Any insertion after the last page, such as a loading row, would make this count
		// non-zero.
		assertEquals("no loading row and no request past the end", 0, rowsAdded[0]);
	}

	/** Swipes the feed up until its last row shows and the scroll has settled. */
	static void scrollToEnd(final RecyclerView feed) {
		// Loops until the last visible position is the adapter's last; with 20 cards that is
		// position 19. Each swipe idles the looper in 16 ms steps until the scroll is idle, so a
		// fling ends before the position is read.
		final LinearLayoutManager layout = (LinearLayoutManager) feed.getLayoutManager();
		do {
			swipeUp(feed);
			waitFor(() -> {
				ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
				return feed.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
			});
		} while (layout.findLastVisibleItemPosition() < feed.getAdapter().getItemCount() - 1);
	}

	/**
	 * Presses at 90% of the height and makes eight moves of 10% each, 10 ms apart, ending at 10%.
	 * The up event comes at 90 ms, so the gesture has a velocity that can fling.
	 */
	static void swipeUp(RecyclerView feed) {
		long down = SystemClock.uptimeMillis();
		float x = feed.getWidth() / 2f;
		float y = feed.getHeight() * 0.9f;
		feed.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			y -= feed.getHeight() * 0.1f;
			feed.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		feed.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, x, y, 0));
	}
}
