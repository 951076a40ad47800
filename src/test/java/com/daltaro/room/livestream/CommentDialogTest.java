/*
 * Checks that a blank comment never reaches the backend's chat log while a real one does. Also
 * checks that a draft closed with back reappears when the comment dialog reopens.
 */
package com.daltaro.room.livestream;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class CommentDialogTest extends LiveRoomTestBase {
	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		final LiveStreamFragment room = openLiveRoom();
		final View root = room.getView();
		waitForStream(root);
		// Whitespace alone still closes the dialog, but nothing is sent.
		comment(root, "   ");
		comment(root, "Not empty");
		until(() -> backend.chatLog(CHANNEL).contains("u2: Not empty"));
		// Waiting for the second comment first means the blank one had its chance to arrive; a
		// size of 1 shows it did not.
		assertEquals(1, backend.chatLog(CHANNEL).size());

		// A draft left with back is in the field again when the dialog next opens.
		root.findViewById(R.id.composer_cover).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.comment_text)).setText("Half written");
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling lets the back press dismiss the dialog before the composer is tapped again.
		ShadowLooper.idleMainLooper();
		root.findViewById(R.id.composer_cover).performClick();
		assertEquals("Half written", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment_text)).getText().toString());
	}
}
