/*
 * Checks the chat composer's send button and posts a picture picked from the workspace. The send
 * button stays hidden while the input is empty, including after text has been typed and then
 * cleared. The picture takes two activity-result hops: the picker hands a URI to the workspace,
 * and the workspace's result is passed on to home. Both hops are delivered by hand through
 * shadows, and the picture's bytes are registered with the content resolver first.
 */
package com.daltaro.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.chat.ChatRoomCase;
import com.daltaro.workspace.WorkspaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/** A picture picked in the workspace is previewed in the composer and posted to the room; an empty composer sends nothing. */
public class ComposerPictureTest extends ChatRoomCase {
	@Test
	public void picturePickedInTheWorkspaceIsPostedAndAnEmptyComposerCannotSend() throws Exception {
		final View root = chatRoom("u2", "seed-token-alice").getView();
		// Waits for the seeded message, so the feed has loaded before anything is posted.
		row(root, "When is the next live?");
		EditText input = root.findViewById(R.id.composer_input_et);
		View send = root.findViewById(R.id.composer_send_button);
		assertFalse(shown(send));
		input.setText("x");
		// Clearing text that was typed must hide the button again, and starting from empty alone
		// would not show that.
		input.setText("");
		assertFalse(shown(send));

		// "+" → Select media opens the workspace, which opens the device's picker
		shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		root.findViewById(R.id.composer_post_menu_button).performClick();
		tapListItem("Select media");
		ShadowActivity.IntentForResult toWorkspace = waitFor(() -> shadowOf(home).getNextStartedActivityForResult());
		assertEquals(WorkspaceActivity.class.getName(), toWorkspace.intent.getComponent().getClassName());
		// The workspace gets its own copy of the intent, and is created, started and resumed in
		// one call.
		WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, new Intent(toWorkspace.intent)).setup().get();
		ShadowActivity.IntentForResult toPicker = waitFor(() -> shadowOf(workspace).getNextStartedActivityForResult());

		// the gallery hands back a picture
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Without a registered stream, reading the picked URI would find no data. The stream holds
		// the PNG bytes from png().
		shadowOf(home.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(png()));
		shadowOf(workspace).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(Activity.RESULT_OK, shadowOf(workspace).getResultCode());
		// Home receives the workspace's own result intent as the answer to the request it made.
		shadowOf(home).receiveResult(toWorkspace.intent, Activity.RESULT_OK, shadowOf(workspace).getResultIntent());

		waitWhileTimePasses(() -> shown(send));
		// The snapshot is copied, so that newPost can tell the new post apart from the posts that
		// existed before.
		List<String> before = new ArrayList<>(backend.contentIds("main_chat"));
		send.performClick();
		final String id = newPost("main_chat", before);
		waitWhileTimePasses(() -> feedIds(root).contains(id));
	}

	/**
	 * Encodes a blank 64×48 RGB image as PNG through ImageIO. The bytes only need to be a valid
	 * PNG.
	 */
	private static byte[] png() throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
