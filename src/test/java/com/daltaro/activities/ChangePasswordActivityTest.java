/*
 * Drives the change-password screen end to end against the test backend. Each test opens it from
 * the profile room's toolbar menu as seeded user u2, fills the three password fields and taps
 * save. Outcomes are checked on the screen, through the toast, the finishing state, the field
 * error and the button state, and on the backend by trying logins with the old and new passwords.
 */
package com.daltaro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.editprofile.EditProfileActivityTest;
import com.daltaro.room.profile.ProfileFragment;
import com.daltaro.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ChangePasswordActivityTest extends AppTest {

	/** Home with alice's stored login, the profile room, then "Change password" from its menu. */
	ChangePasswordActivity openChangePassword() {
		ProfileFragment profile = EditProfileActivityTest.openProfile("u2", "seed-token-alice");
		Toolbar toolbar = profile.getView().findViewById(R.id.toolbar);
		// performIdentifierAction returns true only when the menu holds an item with this id and
		// the item was handled.
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.change_password, 0));
		return follow(profile.getActivity());
	}

	static void type(ChangePasswordActivity page, String old, String password, String confirm) {
		((EditText) page.findViewById(R.id.old_password)).setText(old);
		((EditText) page.findViewById(R.id.new_password)).setText(password);
		((EditText) page.findViewById(R.id.confirm_password)).setText(confirm);
		// A disabled save button would make the click do nothing, so the test fails here instead
		// of passing on a request that was never sent.
		assertTrue(page.findViewById(R.id.save_password).isEnabled());
		page.findViewById(R.id.save_password).performClick();
	}

	static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	@Test
	public void theRightOldPasswordChangesItAndTheNewOneLogsIn() throws Exception {
		final ChangePasswordActivity page = openChangePassword();
		type(page, "alice123", "newpass99", "newpass99");
		// The change goes through the backend, so the test polls until the screen closes itself on
		// success.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.isFinishing();
			}
		});
		assertEquals(text(R.string.password_changed), ShadowToast.getTextOfLatestToast());
		// The change is proven on the backend: the new password logs in and the old one no longer
		// does.
		assertTrue(logsIn("alice@example.com", "newpass99"));
		assertFalse(logsIn("alice@example.com", "alice123"));
	}

	@Test
	public void aWrongOldPasswordShowsTheServersErrorAndChangesNothing() throws Exception {
		final ChangePasswordActivity page = openChangePassword();
		type(page, "wrong-old", "newpass99", "newpass99");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// The toast shows the server's own message, compared word for word.
		assertEquals("The current password is not correct", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// The button is enabled again after the failed request, so the user can retry.
		assertTrue(page.findViewById(R.id.save_password).isEnabled());
		assertTrue(logsIn("alice@example.com", "alice123"));
	}

	@Test
	public void aMismatchedConfirmationIsMarkedAndNothingIsSent() throws Exception {
		ChangePasswordActivity page = openChangePassword();
		type(page, "alice123", "newpass99", "newpass98");
		EditText confirm = page.findViewById(R.id.confirm_password);
		// getError returns a CharSequence, so it is turned into a String to compare with the
		// resource text.
		assertEquals(text(R.string.passwords_dont_match), String.valueOf(confirm.getError()));
		assertFalse(page.isFinishing());
		// The old password still working shows the password was left unchanged.
		assertTrue(logsIn("alice@example.com", "alice123"));
	}
}
