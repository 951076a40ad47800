package com.daltaro.fullscreen.video;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.creator.mattsteffanina.R;

import org.junit.Test;

/** A room link with a content id opens that one video alone: no reactions, no countdown at its end. */
public class FullScreenVideoSingleTest extends FullScreenTest {

	@Test
	public void aLinkedVideoPlaysAloneAndEndsWithoutACountdown() {
		storeLogin("u2", "seed-token-alice");
		Activity home = start(new Intent(Intent.ACTION_VIEW, Uri.parse("creator://room/content?contentID=c11")));
		FullScreenVideoActivity video = follow(home);
		assertFalse(shown(video.findViewById(R.id.reactions)));
		waitForPing("view_start?content_id=c11&context=local");

		waitFor(() -> {
			idle(1000);
			return backend.trackingPings().toString().contains("content_id=c11&percentage=100");
		});
		idle(1000);
		assertFalse(shown(video.findViewById(R.id.count_down_container)));
	}
}
