/*
 * Runs the Facebook option of the entry page against the real SDK under Robolectric. A tap starts
 * the SDK's login activity for a result. The test then answers that request, either with a granted
 * token or with a cancel. With a token, the page must log in with the backend and move to the name
 * step; with a cancel, it must go back to the entry screen with no login.
 */
package com.daltaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.LinearLayout;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.registration.entry.EntryFragment;
import com.daltaro.registration.login.LoadingFragment;
import com.daltaro.registration.username.EnterNameFragment;
import com.daltaro.testing.AppTest;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Arrays;

public class FacebookSignInTest extends AppTest {

	/** The model outlives a test in this JVM: each test starts logged out. */
	@Before
	public void loggedOut() {
		Model.getInstance().setUserLogin(null);
	}

	@Test
	public void tokenFromTheSdkLogsInWithTheBackendAndStartsTheRegistrationSteps() throws Exception {
		Activity page = start(null);
		ShadowActivity.IntentForResult toFacebook = tapFacebook(page);

		// The result goes through the page's onActivityResult to the SDK's login callback, which
		// hands the token on to the app.
		shadowOf(page).receiveResult(toFacebook.intent, Activity.RESULT_OK, sdkResult(toFacebook.intent, "fb-token-1"));
		await(page, EnterNameFragment.class);
		String id = Model.getInstance().getUserLogin().getId();
		// The backend's account for this login is keyed by the user id with an @facebook.invalid
		// address, so looking it up by that address must give the same id.
		assertEquals(id, backend.userIdByEmail(id + "@facebook.invalid"));
		assertEquals("fb-token-1", AccessToken.getCurrentAccessToken().getToken());
	}

	@Test
	public void cancelledSdkLoginReturnsToTheEntryScreen() {
		Activity page = start(null);
		ShadowActivity.IntentForResult toFacebook = tapFacebook(page);

		// A cancel carries no data, so no token reaches the app.
		shadowOf(page).receiveResult(toFacebook.intent, Activity.RESULT_CANCELED, null);
		await(page, EntryFragment.class);
		assertNull(Model.getInstance().getUserLogin());
	}

	/** Taps the Facebook option: the served SDK starts its login activity and the page shows its loading screen. */
	private static ShadowActivity.IntentForResult tapFacebook(Activity page) {
		((LinearLayout) page.findViewById(R.id.entry_options)).getChildAt(1).performClick();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(64206, started.requestCode);
		await(page, LoadingFragment.class);
		return started;
	}

	/** The result the SDK's login activity hands back: its own request with a granted token. */
	private static Intent sdkResult(Intent started, String token) throws Exception {
		// The result must carry the very request the SDK sent, read back from the started intent,
		// or the SDK would not match it to its pending login.
		Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
		AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user-1",
				Arrays.asList("public_profile", "email"), null, AccessTokenSource.WEB_VIEW, null, null, null);
		// The SDK's result type and its factory are not public, so the factory is found and opened
		// by reflection; it is static, hence the null receiver below.
		Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
		Method create = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
		create.setAccessible(true);
		return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, accessToken));
	}
}
