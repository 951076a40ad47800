package com.daltaro.registration.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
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
		Activity page = logIn("vip@example.com", "vip12345");
		Activity home = follow(page);
		assertTrue(home instanceof VerticalSwipeActivity);
		assertTrue(page.isFinishing());
		assertEquals("u4", Model.getInstance().getUserLogin().getId());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndKeepsTheForm() {
		final Activity page = logIn("alice@example.com", "wrong-one");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The email or password is not correct", ShadowToast.getTextOfLatestToast());
		await(page, LoginFragment.class);
		assertTrue(page.findViewById(R.id.action_text).isEnabled());
		assertFalse(page.isFinishing());
		assertNull(Model.getInstance().getUserLogin());
	}

	@Test
	public void emptyPasswordIsRefusedWithoutARequest() {
		Activity page = logIn("alice@example.com", "");
		EditText password = page.findViewById(R.id.enter_password);
		assertEquals(page.getString(R.string.password_empty), String.valueOf(password.getError()));
		assertTrue(page.findViewById(R.id.action_text).isEnabled());
		assertTrue(await(page, LoginFragment.class) != null);
	}

	/** From the entry screen: the toolbar's log-in action, then the two fields and Done. */
	private static Activity logIn(String email, String password) {
		Activity page = start(null);
		page.findViewById(R.id.action_text).performClick();
		await(page, LoginFragment.class);
		((EditText) page.findViewById(R.id.enter_email)).setText(email);
		((EditText) page.findViewById(R.id.enter_password)).setText(password);
		page.findViewById(R.id.action_text).performClick();
		return page;
	}

	private static Fragment await(final Activity page, final Class<? extends Fragment> type) {
		return waitFor(() -> {
			Fragment f = page.getFragmentManager().findFragmentById(R.id.fragment_container);
			return type.isInstance(f) && f.isResumed() ? f : null;
		});
	}
}
