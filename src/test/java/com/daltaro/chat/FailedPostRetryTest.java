package com.daltaro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;

import org.junit.Test;

/** A post the backend could not take stays in the feed marked failed, and its row retries it. */
public class FailedPostRetryTest extends ChatRoomCase {
	/** With two failed posts, the older one (below the newer) leaves its failed row when retried; the newer stays failed. */
	@Test
	public void postThatFailedIsRetriedFromItsRow() {
		View root = chatRoom("u2", "seed-token-alice").getView();
		row(root, "When is the next live?");
		int port = backend.port();
		backend.stop();

		send(root, "Are you there?");
		waitWhileTimePasses(() -> failedBadge(root, "Are you there?"));
		send(root, "Hello?");
		waitWhileTimePasses(() -> failedBadge(root, "Hello?"));

		backend = com.daltaro.backend.Backend.start(port);
		retry(waitWhileTimePasses(() -> failedBadge(root, "Are you there?")));
		waitFor(() -> "Are you there?".equals(backend.contentText(backend.contentIds("main_chat").get(0))));
		// New rows from the poll may come in above the shown ones, so the feed is scrolled back to its top.
		waitWhileTimePasses(() -> {
			((RecyclerView) root.findViewById(R.id.live_events_list)).scrollToPosition(0);
			return rowsWith(root, "Are you there?") == 1 && failedBadge(root, "Are you there?") == null
					&& failedBadge(root, "Hello?") != null;
		});
	}

	private static void send(View root, String text) {
		EditText input = root.findViewById(R.id.composer_input_et);
		input.setText(text);
		root.findViewById(R.id.composer_send_button).performClick();
	}

	/** The shown failed badge of the feed row with this text, or null. */
	private static View failedBadge(View root, String text) {
		android.widget.TextView shownText = findText(root.findViewById(R.id.live_events_list), text);
		View failed = shownText == null ? null : ((View) shownText.getParent().getParent()).findViewById(R.id.post_failed);
		return shown(failed) ? failed : null;
	}

	/** Taps the badge and confirms the retry. */
	private static void retry(View badge) {
		badge.performClick();
		android.support.v7.app.AlertDialog dialog = waitFor(() -> (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog());
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
