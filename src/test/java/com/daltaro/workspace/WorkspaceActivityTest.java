/*
 * Tests the activity that gets a picture or video for the app, in three cases. In the first, a
 * camera capture goes through the picture step of email sign-up: it finds the one camera on offer,
 * writes a picture where that camera was told to save it, and sends the result back to the sign-up
 * page. In the second, a refused camera permission makes the activity finish cancelled. In the
 * third, a cancelled picker does the same, echoing the caller's request code.
 */
package com.daltaro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.registration.profilepicture.ProfilePictureFragment;
import com.daltaro.registration.signup.EmailPasswordFragment;
import com.daltaro.registration.username.EnterNameFragment;
import com.daltaro.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class WorkspaceActivityTest extends AppTest {

	@Before
	public void loggedOut() {
		// The model outlives a test in this JVM, so each test starts logged out and start(null)
		// shows the entry page.
		Model.getInstance().setUserLogin(null);
	}

	@Test
	public void cameraPictureComesBackToTheSignUpPictureStep() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With both permissions granted, the activity goes straight to its chooser instead of
		// asking for them.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		// Registering one activity for the capture intent is what makes the chooser offer exactly
		// one camera below.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		Activity page = pictureStep();
		page.findViewById(R.id.take_profile_container).performClick();
		Intent toWorkspace = shadowOf(page).getNextStartedActivity();
		// Robolectric does not launch started activities itself, so the workspace is built from a
		// copy of the intent the page sent.
		WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, new Intent(toWorkspace)).setup().get();

		// The first thing the workspace starts is its chooser; the camera intents ride in its
		// initial-intents extra.
		Intent chooser = shadowOf(workspace).getNextStartedActivity();
		Parcelable[] cameras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, cameras.length);
		Uri output = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to save into a URI of the app's own provider authority, the package
		// name plus .provider.
		assertEquals(app.getPackageName() + ".provider", output.getAuthority());
		// Writes a 300 by 300 JPEG into the external cache under the URI's last path segment, as
		// the camera would have saved it.
		try (OutputStream out = new FileOutputStream(new File(app.getExternalCacheDir(), output.getLastPathSegment()))) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A camera that writes to the output URI returns no data, so the result carries null and
		// the workspace reads the file it named.
		shadowOf(workspace).receiveResult(chooser, Activity.RESULT_OK, null);

		Intent result = shadowOf(workspace).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(workspace).getResultCode());
		assertEquals("image", result.getStringExtra(WorkspaceActivity.MIME_TYPE));
		// The picture goes back as a file URI, tagged with the image MIME type.
		assertEquals("file", result.getData().getScheme());
		// Hands the workspace's result to the sign-up page, which must then show its success text.
		shadowOf(page).receiveResult(toWorkspace, Activity.RESULT_OK, result);
		assertEquals(page.getString(R.string.modreg_profileask_description_success),
				((TextView) page.findViewById(R.id.description_text)).getText().toString());
	}

	@Test
	public void refusedCameraPermissionClosesWithoutAPicture() {
		WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class,
				new Intent().putExtra(WorkspaceActivity.MODE, WorkspaceActivity.WorkspaceMode.IMAGE)).setup().get();
		// Only the camera is denied; one denial is enough for the activity to finish cancelled.
		workspace.onRequestPermissionsResult(WorkspaceActivity.PERMISSION_REQUEST_CAMERA_AND_EXTERNAL_STORAGE,
				new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
		assertTrue(workspace.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(workspace).getResultCode());
		// The only activity started is the permission request itself; the null check below shows
		// no chooser or camera followed it.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(workspace).getNextStartedActivity().getAction());
		assertEquals(null, shadowOf(workspace).getNextStartedActivity());
	}

	@Test
	public void cancelledPickerReturnsCancelledWithTheRequestCode() {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// VIDEO mode with request code 7, which must come back in the cancelled result.
		WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, new Intent()
				.putExtra(WorkspaceActivity.MODE, WorkspaceActivity.WorkspaceMode.VIDEO)
				.putExtra(WorkspaceActivity.REQUEST_CODE, 7)).setup().get();
		Intent chooser = shadowOf(workspace).getNextStartedActivity();
		shadowOf(workspace).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(workspace.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(workspace).getResultCode());
		// The default of 0 makes a missing extra fail the check.
		assertEquals(7, shadowOf(workspace).getResultIntent().getIntExtra(WorkspaceActivity.REQUEST_CODE, 0));
	}

	/** Email sign-up up to the picture step, as a new user would. */
	private static Activity pictureStep() {
		// Child 0 of the entry options is the email option.
		Activity page = start(null);
		((LinearLayout) page.findViewById(R.id.entry_options)).getChildAt(0).performClick();
		await(page, EmailPasswordFragment.class);
		((EditText) page.findViewById(R.id.enter_email)).setText("camera@example.com");
		((EditText) page.findViewById(R.id.enter_password)).setText("camerapass1");
		// The action text advances each sign-up step once its fields are filled.
		page.findViewById(R.id.action_text).performClick();
		await(page, EnterNameFragment.class);
		((EditText) page.findViewById(R.id.enter_name)).setText("camerafan");
		page.findViewById(R.id.action_text).performClick();
		await(page, ProfilePictureFragment.class);
		return page;
	}
}
