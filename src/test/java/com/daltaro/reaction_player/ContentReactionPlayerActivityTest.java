/*
 * Opens Episode 1 full screen, waits for its two reactions, and taps the first to start the
 * reaction player. The player is built from the intent the video recorded. It shows a position
 * counter and an author name. After Bob's reaction ends it moves to Alice's on its own. The right
 * border then returns to the first reaction and the left border goes to the second, each sending
 * its tap ping. A like in the player reaches the backend. Feeding the player's result back to the
 * video updates Alice's like count in the list.
 */
package com.daltaro.reaction_player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.fullscreen.video.FullScreenTest;
import com.daltaro.fullscreen.video.FullScreenVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ContentReactionPlayerActivityTest extends FullScreenTest {

	@Test
	public void aTappedReactionPlaysThenTheNextInOrderAndBordersStepThroughThem() {
		FullScreenVideoActivity video = openFromContentRoom("Episode 1").get();
		RecyclerView list = video.findViewById(R.id.reactions_list);
		RecyclerView.ViewHolder first = waitFor(() -> {
			idle(50);
			return list.getAdapter().getItemCount() == 2 ? list.findViewHolderForAdapterPosition(0) : null;
		});
		first.itemView.performClick();
		// Robolectric only records started activities, so the player is built by hand from the
		// intent the video sent.
		ShadowActivity.IntentForResult toPlayer = shadowOf(video).getNextStartedActivityForResult();
		ContentReactionPlayerActivity player =
				Robolectric.buildActivity(ContentReactionPlayerActivity.class, toPlayer.intent).setup().get();
		assertShows(player, "1/2", "bob");

		// Bob's 4 s reaction ends and Alice's follows.
		waitFor(() -> {
			idle(500);
			return "2/2".contentEquals(((TextView) player.findViewById(R.id.reactions_count)).getText());
		});
		assertShows(player, "2/2", "alice");

		player.findViewById(R.id.border_right).performClick();
		idle(10);
		assertShows(player, "1/2", "bob");
		player.findViewById(R.id.border_left).performClick();
		idle(10);
		assertShows(player, "2/2", "alice");
		waitForPing("next_video_button_tap?component=full_screen_video");
		waitForPing("previous_video_button_tap?component=full_screen_video");

		player.findViewById(R.id.reaction_like).performClick();
		// Alice's reaction (c41) must reach two likes on the backend before the player is closed.
		waitFor(() -> backend.likes("c41") == 2);
		player.onBackPressed();
		// Results are not delivered automatically here, so the player's result code and intent are
		// handed to the video by hand.
		shadowOf(video).receiveResult(toPlayer.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		idle(10);
		TextView aliceLikes = waitFor(() -> {
			idle(10);
			// Alice's reaction is at list position 1. Its holder can be null until the list lays
			// it out again.
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
			return holder == null ? null : holder.itemView.findViewById(R.id.reaction_like_count);
		});
		assertEquals("2", aliceLikes.getText().toString());
	}

	static void assertShows(ContentReactionPlayerActivity player, String count, String author) {
		assertEquals(count, ((TextView) player.findViewById(R.id.reactions_count)).getText().toString());
		assertEquals(author, ((TextView) player.findViewById(R.id.reaction_author_name)).getText().toString());
	}
}
