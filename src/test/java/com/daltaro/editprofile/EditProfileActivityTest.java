/*
 * Edits a profile end to end. The test opens home with a stored login, waits for the profile room
 * to show the user, and opens the edit screen from the toolbar menu. It changes the name, a link
 * and the picture, saves, and then checks the backend and the refreshed profile. The picture goes
 * from the workspace back to the edit screen, and the edit screen's result goes back to home, both
 * relayed by hand through shadows. A second test shows that a name already taken is refused each
 * time it is saved, and that saving with the backend stopped keeps the screen open with an error
 * toast.
 */
package com.daltaro.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.room.profile.ProfileFragment;
import com.daltaro.testing.AppTest;
import com.daltaro.workspace.WorkspaceActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class EditProfileActivityTest extends AppTest {

	/** Home with a stored login, then the profile room (the top page) once it shows the user. */
	public static ProfileFragment openProfile(String userId, String token) {
		storeLogin(userId, token);
		final FragmentActivity home = (FragmentActivity) start(null);
		return waitFor(new Callable<ProfileFragment>() {
			@Override
			public ProfileFragment call() {
				for (Fragment f : home.getSupportFragmentManager().getFragments()) {
					if (f instanceof ProfileFragment && f.getView() != null
							&& ((TextView) f.getView().findViewById(R.id.profile_name)).getText().length() > 0) {
						return (ProfileFragment) f;
					}
				}
				return null;
			}
		});
	}

	static void menu(Fragment fragment, int itemId) {
		Toolbar toolbar = fragment.getView().findViewById(R.id.toolbar);
		// performIdentifierAction returns false when no item with that id runs, so a missing menu
		// entry fails here.
		assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
	}

	static String profileName(Fragment fragment) {
		return ((TextView) fragment.getView().findViewById(R.id.profile_name)).getText().toString();
	}

	static EditProfileActivity openEdit(ProfileFragment profile) {
		menu(profile, R.id.edit_profile);
		// follow takes the edit screen that the profile's activity has just started.
		return follow(profile.getActivity());
	}

	static void save(EditProfileActivity edit) {
		Toolbar toolbar = edit.findViewById(R.id.toolbar);
		// The assert fails if the save entry is missing from the toolbar menu.
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_save, 0));
	}

	@Test
	public void newNameAndPictureAreUploadedAndShownOnTheProfile() throws Exception {
		final ProfileFragment profile = openProfile("u2", "seed-token-alice");
		assertEquals("alice", profileName(profile));
		final EditProfileActivity edit = openEdit(profile);
		assertEquals("alice", ((EditText) edit.findViewById(R.id.edit_user_name)).getText().toString());

		// The picture: tap the avatar, the workspace asks the gallery, the user picks a PNG.
		Application app = RuntimeEnvironment.getApplication();
		// With the camera and storage permissions granted, tapping the avatar goes straight on to
		// the workspace.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		edit.findViewById(R.id.profile_avatar).performClick();
		Intent toWorkspace = shadowOf(edit).getNextStartedActivity();
		// The started activity gets its own copy of the intent, as from the system.
		WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, new Intent(toWorkspace)).setup().get();
		// The workspace starts the picker as soon as it is set up, with no tap needed.
		Intent chooser = shadowOf(workspace).getNextStartedActivity();
		assertNotNull(chooser);
		File png = File.createTempFile("avatar", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// The PNG is a 64×64 bitmap compressed at quality 100, and it is handed back by its file
		// URI.
		shadowOf(workspace).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(workspace.isFinishing());
		// The workspace's result code and intent become the answer to the edit screen's request.
		shadowOf(edit).receiveResult(toWorkspace, shadowOf(workspace).getResultCode(), shadowOf(workspace).getResultIntent());
		// This marker only shows once a new picture has been accepted.
		assertTrue(shown(edit.findViewById(R.id.profile_avatar_plus)));

		((EditText) edit.findViewById(R.id.edit_user_name)).setText("alice_new");
		// The twitter field comes pre-filled from the backend's user.
		assertEquals("alicefan", ((EditText) edit.findViewById(R.id.edit_twitter)).getText().toString());
		((EditText) edit.findViewById(R.id.edit_youtube)).setText("alicevids");
		save(edit);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Finishing signals that the save went through. A refused save leaves the screen
				// open.
				return edit.isFinishing();
			}
		});
		assertEquals("alice_new", backend.username("u2"));
		assertTrue(userJson("u2").contains("/uploads/")); // the picture now comes from the upload
		// The edit screen's result carries the new avatar URL for the profile to use.
		String avatar = shadowOf(edit).getResultIntent().getStringExtra(ProfileFragment.UPDATED_AVATAR_URL);
		assertNotNull(avatar);

		// Back on the profile: the home gets the result and resumes, which fetches the user again.
		Activity home = profile.getActivity();
		shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "alice_new".equals(profileName(profile));
			}
		});
		// and its avatar is the picked picture.
		com.facebook.drawee.view.SimpleDraweeView avatarView = profile.getView().findViewById(R.id.profile_avatar);
		// The avatar check looks for the URL in the text form of the drawee controller.
		assertTrue(String.valueOf(avatarView.getController()).contains(avatar));
		// and her new youtube link is live
		assertTrue(profile.getView().findViewById(R.id.youtube).hasOnClickListeners());
	}

	@Test
	public void aTakenNameIsRefusedAndNothingIsSaved() {
		ProfileFragment profile = openProfile("u2", "seed-token-alice");
		final EditProfileActivity edit = openEdit(profile);
		((EditText) edit.findViewById(R.id.edit_user_name)).setText("bob");
		// Saved twice, the second time unchanged: the taken name is checked and refused each time.
		for (int attempt = 0; attempt < 2; attempt++) {
			// The error is hidden before each save, so the wait can only pass once this save has
			// shown it again.
			edit.findViewById(R.id.edit_profile_error).setVisibility(View.GONE);
			save(edit);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return shown(edit.findViewById(R.id.edit_profile_error));
				}
			});
			assertFalse(edit.isFinishing());
			// Neither attempt changes the name in the backend.
			assertEquals("alice", backend.username("u2"));
		}

		// With the backend out of reach, saving tells the user that nothing was saved.
		backend.stop();
		save(edit);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.getString(R.string.default_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(edit.isFinishing());
	}
}
