package com.daltaro.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltaro.activities.SplashPage;
import com.daltaro.backend.Backend;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Base of the job tests: each test gets the backend replacement on a free port, with the app's
 * backend setting pointed at it, and starts the app from its launcher activity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start(0);
		System.setProperty("backend.url", backend.baseUrl());
	}

	@After
	public void stopBackend() {
		backend.stop();
		System.clearProperty("backend.url");
	}

	/** Stores a seed user's login, as a user who logged in on an earlier run. */
	protected static UserLogin storeLogin(String userId, String token) {
		UserLogin login = new UserLogin();
		login.setId(userId);
		login.setToken(token);
		Model.getInstance().setUserLogin(login);
		return login;
	}

	/** Starts the launcher with the given intent (or none) and follows it to the page it opens. */
	protected static Activity start(Intent intent) {
		ActivityController<SplashPage> splash = intent == null
				? Robolectric.buildActivity(SplashPage.class)
				: Robolectric.buildActivity(SplashPage.class, intent);
		return follow(splash.setup().get());
	}

	/** Waits for the activity to start another one, then starts that one as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(final Activity from) {
		Intent next = waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return (T) Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition gives a value (not null, not false), for up to 30 s. */
	protected static <T> T waitFor(Callable<T> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				ShadowLooper.idleMainLooper();
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				if (System.currentTimeMillis() > end) {
					assertNotNull("timed out waiting", null);
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static boolean shown(View view) {
		return view != null && view.isShown();
	}
}
