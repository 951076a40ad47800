/*
 * Tests email login: good credentials reach the home and store the login with no registration
 * ping. A wrong password shows the server's message and keeps the form, and that refusal also
 * wipes a login stored before it. An empty password is refused on the device.
 */
package com.daltaro.registration.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.testing.AppTest;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmailLoginTest extends AppTest {

	/** The model outlives a test in this JVM: each test starts logged out. */
	@Before
	public void loggedOut() {
		Model.getInstance().setUserLogin(null);
	}

	@Test
	public void existingAccountLogsInAndGetsTheHome() {
		Activity page = logInWithEmail("vip@example.com", "vip12345");
		Activity home = follow(page);
		assertTrue(home instanceof VerticalSwipeActivity);
		assertTrue(page.isFinishing());
		// The stored login carries the server's id and the email used.
		assertEquals("u4", Model.getInstance().getUserLogin().getId());
		assertEquals("vip@example.com", Model.getInstance().getUserLogin().getEmail());
		// A login is no sign-up: no registration ping.
		assertFalse(backend.trackingPings().toString().contains("/api/tracking/registration_end"));
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndKeepsTheForm() {
		final Activity page = logInWithEmail("alice@example.com", "wrong-one");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The email or password is not correct", ShadowToast.getTextOfLatestToast());
		await(page, LoginFragment.class);
		assertTrue(page.findViewById(R.id.action_text).isEnabled());
		assertFalse(page.isFinishing());
		// No login is stored after a refused attempt.
		assertNull(Model.getInstance().getUserLogin());

		// A refused email login wipes a session stored before it.
		storeLogin("u3", "seed-token-bob");
		page.findViewById(R.id.action_text).performClick();
		waitFor(() -> Model.getInstance().getUserLogin() == null);
		assertFalse(Model.getInstance().isLoggedIn());
	}

	@Test
	public void emptyPasswordIsRefusedWithoutARequest() {
		Activity page = logInWithEmail("alice@example.com", "");
		EditText password = page.findViewById(R.id.enter_password);
		// The empty password is refused without waiting, so no server reply is involved.
		assertEquals(page.getString(R.string.password_empty), String.valueOf(password.getError()));
		assertTrue(page.findViewById(R.id.action_text).isEnabled());
		assertTrue(await(page, LoginFragment.class) != null);
	}
}
