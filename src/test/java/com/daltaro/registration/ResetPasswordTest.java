/*
 * Tests the forgot-password path that starts from the login step. A dialog takes the email, then a
 * token step checks the emailed code and a change-password step checks that both fields match. The
 * first test ends with the user logged in and able to log in with the new password. The second
 * test sends an unknown email and expects the dialog to stay open with a generic toast.
 */
package com.daltaro.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.registration.login.LoginFragment;
import com.daltaro.registration.password.ChangePasswordFragment;
import com.daltaro.registration.token.TokenFragment;
import com.daltaro.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordTest extends AppTest {

	/** The model outlives a test in this JVM: each test starts logged out. */
	@Before
	public void loggedOut() {
		Model.getInstance().setUserLogin(null);
	}

	@Test
	public void emailedCodeLetsTheUserSetANewPasswordAndLogsIn() throws Exception {
		Activity page = start(null);
		page.findViewById(R.id.action_text).performClick();
		await(page, LoginFragment.class);
		page.findViewById(R.id.forgot_password).performClick();

		// The forgot-password tap opens a dialog, which ShadowDialog hands back as the latest one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.reset_email)).setText("bob@example.com");
		dialog.findViewById(R.id.reset).performClick();
		await(page, TokenFragment.class);
		assertTrue(!dialog.isShowing());

		EditText token = page.findViewById(R.id.enter_token);
		// Types a six-digit code sure to differ from the issued one: "111111" if the backend
		// issued "000000", else "000000".
		token.setText("000000".equals(backend.lastResetUserToken()) ? "111111" : "000000");
		page.findViewById(R.id.action_text).performClick();
		// The code is judged by the backend, so the test waits for the invalid-token error.
		waitFor(() -> page.getString(R.string.modreg_token_invalid).equals(String.valueOf(token.getError())));

		token.setText(backend.lastResetUserToken());
		page.findViewById(R.id.action_text).performClick();
		await(page, ChangePasswordFragment.class);
		((EditText) page.findViewById(R.id.new_password)).setText("fresh-pass-1");
		EditText confirm = page.findViewById(R.id.confirm_password);
		confirm.setText("fresh-pass-2");
		page.findViewById(R.id.action_text).performClick();
		// A mismatch is caught on the device, so the error is there right after the click.
		assertEquals(page.getString(R.string.passwords_dont_match), String.valueOf(confirm.getError()));
		confirm.setText("fresh-pass-1");
		page.findViewById(R.id.action_text).performClick();

		follow(page);
		assertTrue(page.isFinishing());
		assertEquals("u3", Model.getInstance().getUserLogin().getId());
		// The old password no longer matters: the new one is checked against the backend directly.
		assertTrue(logsIn("bob@example.com", "fresh-pass-1"));
	}

	@Test
	public void unknownEmailKeepsTheDialogOpenWithAnError() {
		Activity page = start(null);
		page.findViewById(R.id.action_text).performClick();
		await(page, LoginFragment.class);
		page.findViewById(R.id.forgot_password).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.reset_email)).setText("nobody@example.com");
		dialog.findViewById(R.id.reset).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(page.getString(R.string.modreg_failure_generic_toast), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// The page stays on the login step after the failed reset.
		assertTrue(await(page, LoginFragment.class) != null);
	}
}
