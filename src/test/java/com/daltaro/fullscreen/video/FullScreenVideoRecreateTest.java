package com.daltaro.fullscreen.video;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.creator.mattsteffanina.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The playlist's order and place: the tapped video first, kept across a recreate (each class runs in its own JVM). */
public class FullScreenVideoRecreateTest extends FullScreenTest {
	@Test
	public void aVideoTappedInTheMiddlePlaysFirstAndKeepsItsPlaceAcrossARecreate() {
		ActivityController<FullScreenVideoActivity> video = openFromContentRoom("Episode 2");
		waitFor(() -> !shown(video.get().findViewById(R.id.progress_bar)));
		waitForPing("view_start?content_id=c12&context=local");
		idle(5000);
		video.recreate();
		idle(10);
		waitFor(() -> !shown(video.get().findViewById(R.id.progress_bar)));
		playToEnd(video.get());
		assertEquals("Episode 1", ((TextView) video.get().findViewById(R.id.player_next_title)).getText().toString());
		assertEquals(1, count("view_start?content_id=c12"));
	}
}
