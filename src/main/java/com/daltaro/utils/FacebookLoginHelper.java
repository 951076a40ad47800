/*
 * Drives Facebook login through the SDK's LoginManager with one static CallbackManager.
 * ensureCallbackRegistered attaches a LoginCallback once per process before any login request. The
 * hosting activity must forward its onActivityResult here so the SDK can deliver the result. On
 * success, a pending FacebookLoginListener is notified and cleared; with no listener, the account
 * type is stored and the Model logs in with the token.
 */
package com.daltaro.utils;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.daltaro.model.Model;
import com.daltaro.net.Requests;
import com.daltaro.preferences.PrefsManager;

import java.util.Arrays;
import java.util.List;

public final class FacebookLoginHelper {
	private static final CallbackManager callbackManager;
	private static FacebookLoginListener callback;
	private static boolean callbackRegistered;

	static {
		callbackManager = CallbackManager.Factory.create();
	}

	private static class LoginCallback implements FacebookCallback<LoginResult> {
		@Override
		public void onSuccess(LoginResult loginResult) {
			handleLoginResult(loginResult);
		}

		public void handleLoginResult(LoginResult loginResult) {
			AccessToken accessToken = loginResult.getAccessToken();
			// The token is installed as the SDK's current token before either branch runs.
			AccessToken.setCurrentAccessToken(accessToken);

			if (callback != null) {
				callback.onLoginSucceeded();
				callback = null;
			} else {
				PrefsManager prefs = PrefsManager.getInstance();
				prefs.setAccountType("facebook");

				if (accessToken != null) {
					Model.getInstance().loginFacebook(accessToken.getToken());
				} else {
					// A successful result without a token still leads to a login, through the
					// fallback.
					Model.getInstance().loginFallback();
				}
			}
		}

		@Override
		public void onCancel() {
			// Cancelling clears the listener without telling it.
			callback = null;
		}

		@Override
		public void onError(FacebookException exception) {
			if (callback != null) {
				callback.onLoginFailed();
				callback = null;
			}

			Model model = Model.getInstance();
			if (AccessToken.getCurrentAccessToken() != null) {
				// A stale SDK token is dropped by logging the model out.
				model.logout();
			}

            // The error is reported to the tracking error endpoint from init data with the
            // exception message.
            Requests.sendTrackingPingForAppError(model.getInitData().getTracking().getError(), 1, exception.getMessage());
		}
	}

	public interface FacebookLoginListener {
		void onLoginSucceeded();

		void onLoginFailed();
	}

	public static boolean ensureCallbackRegistered() {
		// The flag makes repeated calls register only one LoginCallback.
		if (!callbackRegistered) {
			LoginManager.getInstance().registerCallback(callbackManager, new LoginCallback());
			callbackRegistered = true;
		}

		// Returns true in every case, so logIn always goes on to request permissions.
		return true;
	}

	private static void logIn(Activity activity, boolean needsToPublish, String... permissions) {
		List<String> permissionList = Arrays.asList(permissions);
		if (ensureCallbackRegistered()) {
			if (!needsToPublish) {
				LoginManager.getInstance().logInWithReadPermissions(activity, permissionList);
			} else {
				LoginManager.getInstance().logInWithPublishPermissions(activity, permissionList);
			}
		}
	}

	public static void loginWithFacebook(Activity activity) {
		logIn(activity, false, "public_profile", "email");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
