/*
 * Runs a full-screen video's reaction flow end to end: liking a listed reaction, recording a new
 * one through the workspace, and seeing it posted. Robolectric starts no activities, so each step
 * is rebuilt from the intent the previous screen recorded, and each result is handed back by hand.
 * The path runs from the video to the workspace, from the workspace to a camera chooser, and then
 * back up the chain. A fake camera is registered and permissions are granted before the workspace
 * opens. The recording is a backend clip copied to the file the workspace named. Helpers poll the
 * list until it has a given size or row, and fake a pull-to-refresh drag.
 */
package com.daltaro.reactions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltaro.fullscreen.video.FullScreenTest;
import com.daltaro.fullscreen.video.FullScreenVideoActivity;
import com.daltaro.workspace.WorkspaceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.net.URL;

public class ReactionListFragmentTest extends FullScreenTest {

	@Test
	public void theVideosReactionsAreListedLikedAndANewOneIsRecordedAndPosted() throws Exception {
		FullScreenVideoActivity video = openFromContentRoom("Episode 1").get();
		// Episode 1 starts with two reactions, and Bob's (c42) is at position 0.
		RecyclerView list = reactionList(video, 2);

		View bobs = row(list, 0);
		bobs.findViewById(R.id.reaction_like_click_area).performClick();
		waitFor(() -> backend.likes("c42") == 1);
		// The count is read from the row looked up again after the like, not from the earlier
		// view.
		assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.reaction_like_count)).getText().toString());

		// Record: the workspace offers the camera, which writes its video where it was told.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Record";
		// Registers the fake camera so that ACTION_VIDEO_CAPTURE resolves to it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
		// These permissions are granted before the create tap, which opens the workspace and its
		// chooser.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
		video.findViewById(R.id.create_reaction).performClick();
		ShadowActivity.IntentForResult toWorkspace = shadowOf(video).getNextStartedActivityForResult();
		ActivityController<WorkspaceActivity> workspace =
				Robolectric.buildActivity(WorkspaceActivity.class, new Intent(toWorkspace.intent)).setup();
		ShadowActivity.IntentForResult chooser = shadowOf(workspace.get()).getNextStartedActivityForResult();
		// The capture intents sit in the chooser's EXTRA_INITIAL_INTENTS, and the first one
		// carries the output URI and the duration limit.
		Parcelable[] cameras = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		Uri output = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the camera records up to the template's reaction length (15000 ms)
		assertEquals(15, ((Intent) cameras[0]).getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
		// The file behind the app's provider URI, in the external cache.
		File recorded = new File(workspace.get().getExternalCacheDir(), output.getLastPathSegment());
		// The backend's 7-second clip is copied into that file, replacing anything already there.
		try (InputStream in = new URL(backend.baseUrl() + "/videos/my_reaction_7s.mp4").openStream()) {
			Files.copy(in, recorded.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The chooser's RESULT_OK, with no data intent, goes to the workspace, which must then
		// finish.
		shadowOf(workspace.get()).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertTrue(workspace.get().isFinishing());
		shadowOf(video).receiveResult(toWorkspace.intent, shadowOf(workspace.get()).getResultCode(),
				shadowOf(workspace.get()).getResultIntent());

		// Posting is awaited through its toast before the list is refreshed, so the refresh can
		// include the new reaction.
		waitFor(() -> "Your reaction has been posted.".equals(ShadowToast.getTextOfLatestToast()));
		pullToRefresh(video.findViewById(R.id.reaction_swiperefresh));
		// After the refresh the list must hold three reactions, the two seeded ones plus the new
		// one.
		reactionList(video, 3);
		// the newest reaction is the recorded one, as long as the file's header says
		String posted = new ObjectMapper().readTree(new URL(backend.baseUrl() + "/api/content/c11/reactions"))
				.at("/payload/0/reaction_content_id").asText();
		assertEquals(7000, backend.durationMs(posted));
	}

	/**
	 * Polls, with idle(50) before each check, until the adapter holds exactly size items. It
	 * returns the list for later row lookups.
	 */
	static RecyclerView reactionList(FullScreenVideoActivity video, int size) {
		RecyclerView list = video.findViewById(R.id.reactions_list);
		waitFor(() -> {
			idle(50);
			return list.getAdapter().getItemCount() == size;
		});
		return list;
	}

	/** A finger drags the list down from its top and lets go. */
	static void pullToRefresh(View view) {
		// Every event shares down time t, and event times are offset from it so the sequence reads
		// as one gesture.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Makes 40 moves of 30 px each, from y 30 to y 1200, at the same x.
		for (int y = 30; y <= 1200; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The up comes at t+1300, after the last move at t+1200, and ends the drag at y 1200.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
		idle(1000);
	}

	/**
	 * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this polls
	 * until the row at that position is bound.
	 */
	static View row(RecyclerView list, int position) {
		return waitFor(() -> {
			idle(10);
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
			return holder == null ? null : holder.itemView;
		});
	}
}
