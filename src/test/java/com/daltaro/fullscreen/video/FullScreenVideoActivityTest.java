/*
 * Drives the full-screen player opened by tapping "Episode 3" in the content room through its
 * autoplay chain. The tapped video (c16) plays locally, and its end shows "Episode 2" as the next
 * title. Eight seconds of test-scheduler time then start c12. At c12's end a cancel tap hides the
 * countdown, and no c11 view follows. Tracking pings received by the test backend serve as
 * evidence for each step, and the toolbar's navigation button ends the run with a stop ping and a
 * finishing activity.
 */
package com.daltaro.fullscreen.video;

import static org.junit.Assert.*;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.creator.mattsteffanina.R;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

public class FullScreenVideoActivityTest extends FullScreenTest {
	@Test
	public void aTappedVideoPlaysThenCountsDownToTheNextUnlessCancelled() {
		FullScreenVideoActivity video = openFromContentRoom("Episode 3").get();
		waitFor(() -> !shown(video.findViewById(R.id.progress_bar)));
		waitForPing("cell_click?content_id=c16");
		waitForPing("view_start?content_id=c16&context=local");
		// No Cast device: the Cast button stays hidden and the video plays here.
		assertFalse(((Toolbar) video.findViewById(R.id.video_toolbar)).getMenu().findItem(R.id.media_route_menu_item).isVisible());
		// Routes Rx computation-scheduler work to timers, so the countdowns below advance only
		// when the test advances timers.
		RxJavaPlugins.setComputationSchedulerHandler(s -> timers);

		playToEnd(video);
		waitForPing("view_progress?content_id=c16&percentage=75");
		waitForPing("view_progress?content_id=c16&percentage=100");
		assertEquals("Episode 2", ((TextView) video.findViewById(R.id.player_next_title)).getText().toString());

		timers.advanceTimeBy(8, TimeUnit.SECONDS);
		idle(10);
		assertFalse(shown(video.findViewById(R.id.count_down_container)));
		waitForPing("view_start?content_id=c12&context=local");

		playToEnd(video);
		assertEquals("Episode 1", ((TextView) video.findViewById(R.id.player_next_title)).getText().toString());
		video.findViewById(R.id.player_cancel_button).performClick();
		assertFalse(shown(video.findViewById(R.id.count_down_container)));
		waitForPing("autoplay_cancel_button_tap?component=full_screen_video&content_id=c12");
		timers.advanceTimeBy(8, TimeUnit.SECONDS);
		idle(10);
		// Even after the full countdown time has passed, Episode 1 (c11) was never started once
		// cancelled.
		assertFalse(backend.trackingPings().toString().contains("content_id=c11"));

		navigationButton(video.findViewById(R.id.video_toolbar)).performClick();
		waitForPing("view_stop?content_id=c12");
		assertTrue(video.isFinishing());
	}
}
