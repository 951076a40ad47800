package com.daltaro.room.chat;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.room.RoomTest;

import org.junit.Test;

public class ChatRoomTest extends RoomTest {
	@Test
	public void chatRoomShowsItsForumFeedStageAndPostsFromItsComposer() {
		home("u2", "seed-token-alice");
		ChatRoomFragment room = openWindow("Chat");
		View page = room.getView();
		waitForText(page, "When is the next live?");
		assertTrue(shown(page.findViewById(R.id.top_stage)));

		EditText input = page.findViewById(R.id.composer_input_et);
		input.setText("See you tonight");
		page.findViewById(R.id.composer_send_button).performClick();
		waitForText(page, "See you tonight");
		waitFor(() -> "See you tonight".equals(backend.contentText(backend.contentIds("main_chat").get(0))));
	}
}
