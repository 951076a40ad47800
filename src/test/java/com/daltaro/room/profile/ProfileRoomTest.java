/*
 * Opens the profile room as a logged-in seed user and checks that it shows the user's name, bio
 * and social links. It then checks the screen each toolbar menu item starts, ending with log-out.
 * The helper choose triggers a menu item and hands off to started, which pulls the next started
 * activity from the application's shadow. Because each pull takes an intent off that queue, the
 * items must be checked one at a time, in the order the assertions expect.
 */
package com.daltaro.room.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.creator.mattsteffanina.R;
import com.daltaro.activities.ChangePasswordActivity;
import com.daltaro.editprofile.EditProfileActivity;
import com.daltaro.model.Model;
import com.daltaro.registration.LoginAndRegistrationPage;
import com.daltaro.room.RoomTest;
import com.daltaro.room.web.WebViewActivity;

import org.junit.Test;

public class ProfileRoomTest extends RoomTest {
	@Test
	public void profileRoomShowsTheUserAndEachMenuItemStartsItsScreen() {
		home("u2", "seed-token-alice");
		ViewPager vertical = home.findViewById(R.id.window_vertical_pager);
		// Passing false jumps straight to the page without a smooth scroll, so page 0 is current
		// at once for page(0).
		vertical.setCurrentItem(0, false);
		ProfileFragment room = (ProfileFragment) page(0);
		waitForText(room.getView(), "alice");
		waitForText(room.getView(), "Fan since day one");
		// her twitter link opens her page; she gave no youtube link
		assertFalse(room.getView().findViewById(R.id.youtube).hasOnClickListeners());
		room.getView().findViewById(R.id.twitter).performClick();
		assertEquals("https://twitter.com/alicefan", started().getDataString());

		Toolbar toolbar = room.getView().findViewById(R.id.toolbar);
		assertEquals(EditProfileActivity.class.getName(), choose(toolbar, R.id.edit_profile).getComponent().getClassName());
		assertEquals(ChangePasswordActivity.class.getName(), choose(toolbar, R.id.change_password).getComponent().getClassName());
		// Help and privacy open a web screen whose address goes in the "url" extra: the backend's
		// base URL plus the path.
		assertEquals(backend.baseUrl() + "/help", choose(toolbar, R.id.help).getStringExtra("url"));
		assertEquals(backend.baseUrl() + "/privacy", choose(toolbar, R.id.privacy_policy).getStringExtra("url"));
		Intent mail = choose(toolbar, R.id.feedback);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mailto data is decoded first, because the address may be percent-encoded inside the
		// URI.
		assertEquals("mailto:support@example.com", Uri.decode(mail.getData().toString()));
		Intent terms = choose(toolbar, R.id.terms_of_service);
		assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals(true, terms.getStringExtra("html").contains("Terms of service"));

		// log out: the item is handled, the login page opens and the user is cleared
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.log_out, 0));
		// follow waits until home starts the login activity and then builds it, so the log-out
		// action has to start that screen.
		Activity login = follow(home);
		assertEquals(LoginAndRegistrationPage.class, login.getClass());
		// The stored login is cleared some time after the action runs, so the test waits for it
		// rather than checking once.
		waitFor(() -> Model.getInstance().getUserLogin() == null);
	}

	/** Picks the toolbar menu item and returns the screen it starts. */
	private static Intent choose(Toolbar toolbar, int item) {
		// The action's return value is ignored here; only the screen it starts is checked.
		toolbar.getMenu().performIdentifierAction(item, 0);
		return started();
	}

	/** The next screen started. */
	private static Intent started() {
		// Each call removes one intent from the application's started-activity queue, and waitFor
		// keeps polling for up to 30 s until one appears.
		return waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
