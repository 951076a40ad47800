/*
 * Seeds twelve posts into the chat room, then checks that the feed first holds only the newest
 * page and that scrolling to its end loads the older page below it.
 */
package com.daltaro.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.creator.mattsteffanina.R;

import org.junit.Test;

/** The feed loads the room's newest page first and the older posts when the user scrolls back to them. */
public class FeedPagingTest extends ChatRoomCase {
	@Test
	public void scrollingBackToTheOldestPostLoadsTheOlderPage() {
		for (int i = 1; i <= 12; i++) {
			backend.post("main_chat", "u3", "Post " + i);
		}
		final View root = chatRoom("u2", "seed-token-alice").getView();
		row(root, "Post 12");
		// The first page reaches down to c5 but not c4, so the page boundary lies between them.
		assertTrue(feedIds(root).contains("c5"));
		assertFalse(feedIds(root).contains("c4"));

		final RecyclerView list = root.findViewById(R.id.live_events_list);
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		waitWhileTimePasses(() -> feedIds(root).contains("c1"));
		// Older posts are appended after the newer ones, so c1 sits below c5.
		assertTrue(feedIds(root).indexOf("c1") > feedIds(root).indexOf("c5"));
		assertFalse(feedIds(root).contains("-100"));
	}
}
