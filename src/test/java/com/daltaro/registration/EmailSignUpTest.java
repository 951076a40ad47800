/*
 * Drives a new email account through the login and registration page, checking both what the
 * screens show and what the test backend records. The first test goes through the email and
 * password step, then the name step and its checks, then the profile picture. The picture comes
 * from a workspace activity whose chooser result the test feeds back by hand. It ends at the quick
 * tour, logged in, with one registration ping. The second test checks that a short password is
 * refused on the device and a taken email by the server, and that the form stays usable after each
 * refusal.
 */
package com.daltaro.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.quicktour.QuickTourActivity;
import com.daltaro.registration.profilepicture.ProfilePictureFragment;
import com.daltaro.registration.signup.EmailPasswordFragment;
import com.daltaro.registration.username.EnterNameFragment;
import com.daltaro.testing.AppTest;
import com.daltaro.workspace.WorkspaceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class EmailSignUpTest extends AppTest {

	/** The model outlives a test in this JVM: each test starts logged out. */
	@Before
	public void loggedOut() {
		Model.getInstance().setUserLogin(null);
	}

	@Test
	public void newAccountPicksNameAndPictureThenSeesTheQuickTour() throws Exception {
		LoginAndRegistrationPage page = (LoginAndRegistrationPage) start(null);
		LinearLayout options = page.findViewById(R.id.entry_options);
		options.getChildAt(0).performClick(); // "email"

		await(page, EmailPasswordFragment.class);
		((EditText) page.findViewById(R.id.enter_email)).setText("new@example.com");
		((EditText) page.findViewById(R.id.enter_password)).setText("newpass123");
		page.findViewById(R.id.action_text).performClick();

		await(page, EnterNameFragment.class);
		// The backend already holds the account once the email step passes, before any name is
		// chosen; its id is kept to check the name and picture later.
		final String id = backend.userIdByEmail("new@example.com");
		assertNotNull(id);
		EditText name = page.findViewById(R.id.enter_name);
		name.setText("Bad Name!");
		// The field lowercases what is typed, so "Bad Name!" reads back as "bad name!", and the
		// "!" still fails the character check below.
		assertEquals("bad name!", name.getText().toString());
		page.findViewById(R.id.action_text).performClick();
		assertEquals(page.getString(R.string.username_char_error), String.valueOf(name.getError()));
		// Only letters, digits and underscores, 21 of them, so the length error is the one
		// expected here.
		name.setText("a_name_of_21_letters_");
		page.findViewById(R.id.action_text).performClick();
		assertEquals(page.getString(R.string.username_length_error), String.valueOf(name.getError()));

		name.setText("alice");
		page.findViewById(R.id.action_text).performClick();
		// "alice" is taken on the backend and the check answers asynchronously, so the test waits
		// for the error instead of asserting at once.
		waitFor(() -> page.getString(R.string.user_exists).equals(String.valueOf(name.getError())));
		assertTrue(page.findViewById(R.id.action_text).isEnabled());
		// The same taken name, sent again, is checked again rather than passed over.
		name.setError(null);
		// Clearing the error first makes the next wait see a fresh refusal rather than the one
		// left from the first try.
		page.findViewById(R.id.action_text).performClick();
		waitFor(() -> page.getString(R.string.user_exists).equals(String.valueOf(name.getError())));

		name.setText("newfan");
		page.findViewById(R.id.action_text).performClick();
		await(page, ProfilePictureFragment.class);
		// The chosen name is stored on the backend before the picture step is shown.
		assertEquals("newfan", backend.username(id));

		// Both permissions are granted beforehand, so the tap below is expected to start the
		// workspace activity at once.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		page.findViewById(R.id.take_profile_container).performClick();
		Intent toWorkspace = shadowOf(page).getNextStartedActivity();
		// The workspace is built from a copy of the started intent and brought up with setup(); it
		// then starts an ACTION_CHOOSER intent.
		WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, new Intent(toWorkspace)).setup().get();
		Intent chooser = shadowOf(workspace).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// An OK result carrying the temp PNG's file URI plays the user's pick, after which the
		// workspace finishes itself.
		shadowOf(workspace).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
		assertTrue(workspace.isFinishing());
		// Robolectric does not route the workspace's result back to the page, so its code and
		// intent are handed over here.
		shadowOf(page).receiveResult(toWorkspace, shadowOf(workspace).getResultCode(), shadowOf(workspace).getResultIntent());

		page.findViewById(R.id.action_text).performClick();
		QuickTourActivity tour = follow(page);
		assertTrue(tour.getIntent().getBooleanExtra("load_from_login_screen", false));
		assertTrue(page.isFinishing());
		// An "/uploads/" path in the stored user shows the picture reached the backend.
		assertTrue(userJson(id).contains("/uploads/"));
		assertEquals(id, Model.getInstance().getUserLogin().getId());
		// The sign-up sent one registration ping.
		assertEquals(1, backend.trackingPings().stream().filter(p -> p.startsWith("/api/tracking/registration_end")).count());
	}

	@Test
	public void shortPasswordAndTakenEmailAreRefused() {
		final LoginAndRegistrationPage page = (LoginAndRegistrationPage) start(null);
		((LinearLayout) page.findViewById(R.id.entry_options)).getChildAt(0).performClick();
		await(page, EmailPasswordFragment.class);
		EditText password = page.findViewById(R.id.enter_password);
		((EditText) page.findViewById(R.id.enter_email)).setText("alice@example.com");
		password.setText("short");
		page.findViewById(R.id.action_text).performClick();
		// The check runs before anything is sent: the error is asserted right after the click,
		// with no wait.
		assertEquals(page.getString(R.string.enter_valid_password_length), String.valueOf(password.getError()));
		assertTrue(page.findViewById(R.id.action_text).isEnabled());

		password.setText("longenough1");
		page.findViewById(R.id.action_text).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// This text is the server's, shown as a toast, unlike the local password error above.
		assertEquals("An account with this email already exists", ShadowToast.getTextOfLatestToast());
		await(page, EmailPasswordFragment.class);
		assertTrue(page.findViewById(R.id.action_text).isEnabled());
		// The taken email still belongs to "u2", so no second account was made.
		assertEquals("u2", backend.userIdByEmail("alice@example.com"));
	}

	/**
	 * Writes a 400 by 400 ARGB bitmap as a PNG into a new temp file; PNG is lossless, so the
	 * quality of 100 has no effect.
	 */
	static File png() throws Exception {
		File file = File.createTempFile("pick", ".png");
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
