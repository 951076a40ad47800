/*
 * Checks that the profile toolbar's upvoted-posts entry opens a page titled "Upvoted posts". The
 * page's child feed lists exactly the two posts liked by u2, c3 and c11, and its recycler shows
 * that many rows. The profile comes from EditProfileActivityTest.openProfile, so a login is stored
 * and the profile has loaded before the menu is used.
 */
package com.daltaro.feature.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.creator.mattsteffanina.R;
import com.daltaro.chat.ForumChatFragment;
import com.daltaro.editprofile.EditProfileActivityTest;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.room.profile.ProfileFragment;
import com.daltaro.room.profile.UpvotedPostsFragment;
import com.daltaro.testing.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UpvotedPostsPresenterTest extends AppTest {

	@Test
	public void theProfileMenuOpensThePostsTheUserLiked() {
		ProfileFragment profile = EditProfileActivityTest.openProfile("u2", "seed-token-alice");
		final FragmentActivity home = profile.getActivity();
		Toolbar toolbar = profile.getView().findViewById(R.id.toolbar);
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.upvoted_posts, 0));

		final UpvotedPostsFragment page = waitFor(new Callable<UpvotedPostsFragment>() {
			@Override
			public UpvotedPostsFragment call() {
				// The page is looked up by its tag, and it stays null until the fragment
				// transaction has run.
				return (UpvotedPostsFragment) home.getSupportFragmentManager().findFragmentByTag("upvoted_posts");
			}
		});
		assertEquals("Upvoted posts", String.valueOf(((Toolbar) page.getView().findViewById(R.id.toolbar)).getTitle()));
		// The feed is a child of the page, found by its tag in the page's own fragment manager.
		final ForumChatFragment feed = (ForumChatFragment) page.getChildFragmentManager().findFragmentByTag("liked_posts");
		// alice liked c3 and c11 (newest first); the seed's other posts are not in her list.
		List<String> ids = waitFor(new Callable<List<String>>() {
			@Override
			public List<String> call() {
				List<String> ids = new ArrayList<>();
				if (feed.getItems() == null) {
					// The items are null until the feed's first load completes.
					return null;
				}
				for (ViewedContent c : feed.getItems()) {
					ids.add(c.getContent().getId());
				}
				// Only a list of exactly two posts is accepted, so a partly loaded list keeps the
				// wait going.
				return ids.size() == 2 ? ids : null;
			}
		});
		assertTrue(ids.contains("c3") && ids.contains("c11"));
		RecyclerView list = feed.getView().findViewById(R.id.live_events_list);
		// The adapter's count must match the loaded items, which proves the rows were handed to
		// the list.
		assertEquals(2, list.getAdapter().getItemCount());
	}
}
