package com.daltaro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.cinema.CinemaActivity;
import com.daltaro.room.chat.ChatRoomFragment;

import org.junit.Test;

/** The room's forum feed as a user meets it: posts, likes, the item menu, opening and replying. */
public class ForumChatFeedTest extends ChatRoomCase {
	@Test
	public void userLikesFlagsDeletesOpensAndRepliesInTheFeed() {
		ChatRoomFragment room = chatRoom("u2", "seed-token-alice");
		final View feed = room.getView();

		// bob's post has no like yet: a heart tap likes it, a second one takes the like back
		View bobs = row(feed, "When is the next live?");
		bobs.findViewById(R.id.like_instream_container).performClick();
		waitFor(() -> backend.likes("c6") == 1);
		assertEquals("1", ((TextView) row(feed, "When is the next live?").findViewById(R.id.number_likes)).getText().toString());
		row(feed, "When is the next live?").findViewById(R.id.like_instream_container).performClick();
		waitFor(() -> backend.likes("c6") == 0);

		// another user's post is reported from its menu
		row(feed, "When is the next live?").findViewById(R.id.text).performLongClick();
		tapListItem("Report");
		waitFor(() -> backend.flags().stream().anyMatch(f -> "u2".equals(f[0]) && "c6".equals(f[1])));

		// the user's own post is deleted from its menu and leaves the feed
		row(feed, "Hello everyone!").findViewById(R.id.text).performLongClick();
		tapListItem("Delete");
		waitFor(() -> !backend.contentExists("c1"));
		waitFor(() -> findText(feed, "Hello everyone!") == null);

		// tapping a text post starts a reply to its author
		row(feed, "When is the next live?").findViewById(R.id.text).performClick();
		EditText input = feed.findViewById(R.id.composer_input_et);
		assertEquals("@bob", input.getText().toString().trim());

		// tapping a picture opens it full screen
		row(feed, "Look at this").findViewById(R.id.image_container).performClick();
		Intent opened = waitFor(() -> shadowOf(home).getNextStartedActivity());
		assertEquals(CinemaActivity.class.getName(), opened.getComponent().getClassName());

		// in a new post, a named user's name links to their profile; a name no user has stays text
		String named = backend.post("main_chat", "u3", "@vipfan and @nobody, see you live");
		waitWhileTimePasses(() -> feedIds(feed).contains(named));
		TextView mentions = row(feed, "@vipfan and @nobody, see you live").findViewById(R.id.text);
		ClickableSpan[] links = ((Spanned) mentions.getText()).getSpans(0, mentions.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(mentions);
		assertEquals("u4", waitFor(() -> shadowOf(home).getNextStartedActivity()).getStringExtra("user_id"));
	}
}
