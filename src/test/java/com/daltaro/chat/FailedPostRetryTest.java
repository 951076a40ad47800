package com.daltaro.chat;

import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;

import org.junit.Test;

/** A post the backend could not take stays in the feed marked failed, and its row retries it. */
public class FailedPostRetryTest extends ChatRoomCase {
	@Test
	public void postThatFailedIsRetriedFromItsRow() {
		View root = chatRoom("u2", "seed-token-alice").getView();
		row(root, "When is the next live?");
		int port = backend.port();
		backend.stop();

		EditText input = root.findViewById(R.id.composer_input_et);
		input.setText("Are you there?");
		root.findViewById(R.id.composer_send_button).performClick();
		View badge = waitWhileTimePasses(() -> {
			android.widget.TextView text = findText(root.findViewById(R.id.live_events_list), "Are you there?");
			View failed = text == null ? null : ((View) text.getParent().getParent()).findViewById(R.id.post_failed);
			return shown(failed) ? failed : null;
		});

		backend = com.daltaro.backend.Backend.start(port);
		badge.performClick();
		android.support.v7.app.AlertDialog dialog = waitFor(() -> (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog());
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Are you there?".equals(backend.contentText(backend.contentIds("main_chat").get(0))));
	}
}
