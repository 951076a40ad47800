/*
 * Checks where each app link leads once it is opened as a VIEW intent by a logged-in user: to a
 * window or room of the home, to a user's profile card, to the cinema, to the video player, or to
 * the VIP pay gate. A link without an id must start nothing. Navigation is asynchronous, so most
 * tests poll with waitFor until a pager index, fragment or started intent shows up.
 */
package com.daltaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.creator.mattsteffanina.R;
import com.daltaro.cinema.CinemaActivity;
import com.daltaro.fullscreen.VideoTrackInfo;
import com.daltaro.fullscreen.video.FullScreenVideoActivity;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.profilewrapper.ProfileWrapperActivity;
import com.daltaro.room.content.ContentRoomFragment;
import com.daltaro.testing.AppTest;
import com.daltaro.verticalswipe.VerticalPagerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

public class DeepLinkRouterTest extends AppTest {

	/**
	 * Stores a login first, so the link reaches the home instead of the login page.
	 */
	private Activity openLink(String link) {
		storeLogin("u2", "seed-token-alice");
		return start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	@Test
	public void windowLinkShowsItsWindow() {
		final Activity home = openLink("creator://window/vip");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewPager windows = home.findViewById(R.id.window_pager);
				// Index 4 of the window pager is the VIP window.
				return windows != null && windows.getCurrentItem() == 4;
			}
		});
		// The vertical pager keeps the top room at index 0, so 1 means the windows page is still
		// shown.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.window_vertical_pager)).getCurrentItem());
	}

	@Test
	public void roomLinkOpensItsRoomBelowItsWindow() {
		final Activity home = openLink("creator://room/content");
		final ViewPager vertical = home.findViewById(R.id.window_vertical_pager);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Opening a room adds it as page 2 of the vertical pager, below the windows page
				// at 1.
				return vertical.getCurrentItem() == 2
						&& ((VerticalPagerAdapter) vertical.getAdapter()).getItem(2) instanceof ContentRoomFragment;
			}
		});
		// The window pager is also moved to the room's own window, at index 2.
		assertEquals(2, ((ViewPager) home.findViewById(R.id.window_pager)).getCurrentItem());
	}

	@Test
	public void profileLinkOpensThatUsersCard() {
		final AppCompatActivity card = follow(openLink("creator://profile/u3"));
		assertTrue(card instanceof ProfileWrapperActivity);
		assertEquals("u3", card.getIntent().getStringExtra("user_id"));
		assertNotNull(waitFor(new Callable<Object>() {
			@Override
			public Object call() {
				return card.getSupportFragmentManager().findFragmentByTag("profile_card_fragment_tag");
			}
		}));
	}

	@Test
	public void contentLinkOpensTheContentInCinema() {
		assertNotNull(started(openLink("creator://content/c13"), CinemaActivity.class));
	}

	/** Waits for the activity to start one of the given type, passing over others it started. */
	private static Intent started(final Activity from, final Class<?> type) {
		return waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				Intent next;
				// Each call removes the next started intent from the queue, so intents of other
				// types are dropped for good; returning null makes waitFor try again later.
				while ((next = shadowOf(from).getNextStartedActivity()) != null) {
					// An intent with no component names no class and is passed over.
					if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
						return next;
					}
				}
				return null;
			}
		});
	}

	@Test
	public void roomLinkWithAContentIdPlaysThatContent() {
		Intent player = started(openLink("creator://room/content?contentID=c11"), FullScreenVideoActivity.class);
		// The playlist extra comes back as an Object array; its first track must be the content
		// named by contentID.
		Object[] playlist = (Object[]) player.getSerializableExtra("playlist");
		assertEquals("c11", ((VideoTrackInfo) playlist[0]).getContentId());
	}

	@Test
	public void vipSubscriptionLinkOpensThePayGateForAUserWhoHasNotPaid() {
		assertNotNull(started(openLink("creator://vipSubscription"), VipPayGateActivity.class));
	}

	@Test
	public void linkWithoutAnIdOpensNothing() {
		Activity home = openLink("creator://profile");
		// Running all pending main-thread work first means any activity the link would start has
		// been started before the check.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void appLinksAreThoseOfTheAppsSchemes() {
		assertTrue(DeepLinkRouter.isAppLink("vthisapp://room/main_chat"));
		assertTrue(DeepLinkRouter.isAppLink("creator://window/vip"));
		// The scheme must open the string: an https link that merely contains an app link is not
		// one.
		assertFalse(DeepLinkRouter.isAppLink("https://example.com/creator://window"));
	}
}
