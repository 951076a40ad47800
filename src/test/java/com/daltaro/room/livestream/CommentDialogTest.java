package com.daltaro.room.livestream;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class CommentDialogTest extends LiveRoomTestBase {
	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		final LiveStreamFragment room = openLiveRoom();
		final View root = room.getView();
		waitForStream(root);
		comment(root, "   ");
		comment(root, "Not empty");
		until(() -> backend.chatLog(CHANNEL).contains("u2: Not empty"));
		assertEquals(1, backend.chatLog(CHANNEL).size());
	}
}
