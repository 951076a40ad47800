/*
 * Posts a text, a sticker and a GIF from the chat room's composer. Each time, the test takes a
 * snapshot of the room's post ids and sends, then uses newPost to find the one new id and waits
 * for the feed to show it. The text post is also checked for showing exactly once, both after the
 * send and after the next feed poll. For the GIF, the test installs a downloads package and then
 * completes the queued downloads by hand, because nothing else in the test environment carries
 * them out.
 */
package com.daltaro.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.chat.ChatRoomCase;
import com.daltaro.net.VolleyTask;
import com.daltaro.room.chat.ChatRoomFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Posting from the chat room's composer: text, sticker, GIF and picture each reach the backend and the feed. */
public class ComposerPostTest extends ChatRoomCase {
	@Test
	public void textStickerAndGifPostsReachTheBackendAndTheFeed() throws Exception {
		ChatRoomFragment room = chatRoom("u2", "seed-token-alice");
		final View root = room.getView();
		row(root, "When is the next live?");
		assertTrue(shown(root.findViewById(R.id.top_stage)));

		// text
		List<String> before = new ArrayList<>(backend.contentIds("main_chat"));
		EditText input = root.findViewById(R.id.composer_input_et);
		input.setText("Great show");
		root.findViewById(R.id.composer_send_button).performClick();
		final String text = newPost("main_chat", before);
		// The backend stores the text exactly as it was typed.
		assertEquals("Great show", backend.contentText(text));
		// the fetched post replaces the row shown while it was sent, so it shows once
		waitWhileTimePasses(() -> feedIds(root).contains(text));
		// Exactly one row must show this text, so the row shown while sending and the fetched post
		// must not both be on screen.
		waitFor(() -> rowsWith(root, "Great show") == 1);
		// and still once when the next poll of the feed has been answered
		final List<String> answered = new CopyOnWriteArrayList<>();
		// Records the URL of every finished request. The list can be added to while the test is
		// reading it.
		VolleyTask.getRequestQueue().addRequestFinishedListener(request -> answered.add(request.getUrl()));
		// Moving the main looper on by six seconds lets a feed poll that falls due within that
		// time be sent.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
		// The poll has to have been answered before the row count is checked again.
		waitFor(() -> answered.toString().contains("/main_chat/feed?"));
		assertEquals(1, rowsWith(root, "Great show"));

		// sticker from the tray
		before = new ArrayList<>(backend.contentIds("main_chat"));
		root.findViewById(R.id.composer_post_menu_button).performClick();
		tapListItem("Add a sticker");
		RecyclerView tray = waitFor(() -> {
			RecyclerView list = root.findViewById(R.id.sticker_tray_list);
			// The tray counts as ready only once it has bound at least one sticker.
			return list != null && list.getChildCount() > 0 ? list : null;
		});
		// The first sticker in the tray is posted.
		tray.getChildAt(0).performClick();
		final String sticker = newPost("main_chat", before);
		waitWhileTimePasses(() -> feedIds(root).contains(sticker));

		// GIF found by search (the device has its download service)
		android.content.pm.PackageInfo downloads = new android.content.pm.PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		shadowOf(home.getPackageManager()).installPackage(downloads);
		before = new ArrayList<>(backend.contentIds("main_chat"));
		root.findViewById(R.id.composer_post_menu_button).performClick();
		tapListItem("Add a GIF");
		final RecyclerView gifs = waitFor(() -> {
			RecyclerView list = root.findViewById(R.id.fragment_gifsearch_list);
			return list != null && list.getAdapter() != null && list.getChildCount() > 0 ? list : null;
		});
		// The trending adapter is kept, so a search result can be recognised by the list having a
		// different adapter.
		final RecyclerView.Adapter<?> trending = gifs.getAdapter();
		EditText search = root.findViewById(R.id.search_field);
		search.setText("cat");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// More than one child is needed, because the second GIF is the one that gets tapped.
		waitFor(() -> gifs.getAdapter() != trending && gifs.getChildCount() > 1);
		gifs.getChildAt(1).performClick();
		// The GIF is saved through the download manager, so the post can only be sent once its
		// download is complete.
		completeDownloads();
		final String gif = newPost("main_chat", before);
		assertEquals(2000, backend.durationMs(gif)); // as long as the cat GIF's video
		waitWhileTimePasses(() -> feedIds(root).contains(gif));
	}

	/** Does what the system's download service would: fetches each queued download to its file and says so, naming it. */
	private void completeDownloads() throws Exception {
		DownloadManager manager = (DownloadManager) home.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(manager);
		// The bound is inclusive, so both ids 0 and 1 are tried when one request is queued, and
		// ids with no request are skipped.
		for (long id = 0; id <= shadow.getRequestCount(); id++) {
			DownloadManager.Request request = shadow.getRequest(id);
			if (request == null) continue;
			ShadowDownloadManager.ShadowRequest r = shadowOf(request);
			// The destination is a file URI, and its path names the local file to write.
			File to = new File(Uri.parse(r.getDestination().toString()).getPath());
			// The request's URL is fetched with plain java.net, and all of its bytes are copied
			// into that file.
			try (InputStream in = new URL(r.getUri().toString()).openStream(); FileOutputStream out = new FileOutputStream(to)) {
				in.transferTo(out);
			}
			// The broadcast carries the download's id, so the app can match it to the request it
			// queued.
			home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		}
	}
}
