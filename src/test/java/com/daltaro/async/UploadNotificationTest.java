package com.daltaro.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.backend.Backend;
import com.daltaro.chat.ChatRoomCase;

import org.junit.Test;

/** The notification that follows a post's upload from the chat room. */
public class UploadNotificationTest extends ChatRoomCase {
	@Test
	public void uploadNotificationShowsWhileUploadingThenItsOutcome() {
		View root = chatRoom("u2", "seed-token-alice").getView();
		row(root, "When is the next live?");
		final NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

		EditText input = root.findViewById(R.id.composer_input_et);
		input.setText("Posting now");
		root.findViewById(R.id.composer_send_button).performClick();
		assertEquals("Uploading your post", title(notifications));
		waitFor(() -> "Upload complete".equals(title(notifications)));

		// with the backend gone the upload fails, and the notification offers to try again
		int port = backend.port();
		backend.stop();
		input.setText("Nobody hears this");
		root.findViewById(R.id.composer_send_button).performClick();
		waitFor(() -> "Upload failed".equals(title(notifications)));
		PendingIntent retry = shadowOf(notifications).getAllNotifications().get(0).contentIntent;

		// tapped once the backend is back, it posts again to the room it was meant for
		backend = Backend.start(port);
		start(shadowOf(retry).getSavedIntent());
		waitFor(() -> "Nobody hears this".equals(backend.contentText(backend.contentIds("main_chat").get(0))));
	}

	private static String title(NotificationManager notifications) {
		if (shadowOf(notifications).getAllNotifications().isEmpty()) return null;
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}
}
