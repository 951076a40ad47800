/*
 * Opens the Posts room as a seeded user and taps two card thumbnails. A free video starts the
 * full-screen player with the room's free videos as a playlist. A VIP card starts the pay gate.
 */
package com.daltaro.room.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.creator.mattsteffanina.R;
import com.daltaro.fullscreen.VideoTrackInfo;
import com.daltaro.fullscreen.video.FullScreenVideoActivity;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.room.RoomTest;

import org.junit.Test;

public class ContentRoomTest extends RoomTest {
	@Test
	public void contentRoomShowsItsCardsAndATapPlaysTheVideoFullScreenOrOpensThePayGate() {
		home("u2", "seed-token-alice");
		ContentRoomFragment room = openWindow("Posts");
		View page = room.getView();
		waitForText(page, "The finale");

		thumbnailOf(waitForText(page, "Episode 3")).performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(FullScreenVideoActivity.class.getName(), play.getComponent().getClassName());
		Object[] playlist = (Object[]) play.getSerializableExtra("playlist");
		// The playlist arrives as an array extra holding only the free videos.
		assertEquals("the room's three free videos", 3, playlist.length);
		// The starting index picks the tapped card, "c16"; a missing extra would give -1 and fail
		// the index.
		VideoTrackInfo started = (VideoTrackInfo) playlist[play.getIntExtra("starting_position", -1)];
		assertEquals("c16", started.getContentId());
		assertEquals(backend.baseUrl() + "/videos/episode3_25s.mp4", started.getVideoUrl());

		thumbnailOf(waitForText(page, "VIP cut")).performClick();
		Intent gate = shadowOf(home).getNextStartedActivity();
		assertEquals(VipPayGateActivity.class.getName(), gate.getComponent().getClassName());
		// The pay gate is told access type 2 for this card.
		assertEquals(2, gate.getIntExtra("access_type", 0));
	}

	/**
	 * The thumbnail is found among the title's siblings, under the title's parent.
	 */
	static View thumbnailOf(View title) {
		return ((View) title.getParent()).findViewById(R.id.content_thumbnail);
	}
}
