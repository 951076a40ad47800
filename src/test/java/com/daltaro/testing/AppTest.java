package com.daltaro.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.creator.mattsteffanina.R;
import com.daltaro.activities.SplashPage;
import com.daltaro.backend.Backend;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.VipData;
import com.daltaro.registration.login.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import okio.ByteString;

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

	/** Stores a seed user's login, as a user who logged in on an earlier run (a login carries its VIP data). */
	protected static UserLogin storeLogin(String userId, String token) {
		UserLogin login = new UserLogin();
		login.setId(userId);
		login.setToken(token);
		login.setVip(new VipData());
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

	/** Waits until the page's fragment container holds a resumed fragment of this type. */
	protected static Fragment await(final Activity page, final Class<? extends Fragment> type) {
		return waitFor(() -> {
			Fragment f = page.getFragmentManager().findFragmentById(R.id.fragment_container);
			return type.isInstance(f) && f.isResumed() ? f : null;
		});
	}

	/** From the entry screen: the toolbar's log-in action, then the two fields and Done; returns the page. */
	protected static Activity logInWithEmail(String email, String password) {
		Activity page = start(null);
		page.findViewById(R.id.action_text).performClick();
		await(page, LoginFragment.class);
		((EditText) page.findViewById(R.id.enter_email)).setText(email);
		((EditText) page.findViewById(R.id.enter_password)).setText(password);
		page.findViewById(R.id.action_text).performClick();
		return page;
	}

	/** Whether the backend lets this email and password log in. */
	protected boolean logsIn(String email, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/api/login").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next().startsWith("{\"error\":0");
		}
	}

	/** The backend's JSON of a user, as GET /api/user/<id> answers it. */
	protected String userJson(String userId) throws Exception {
		try (InputStream in = new URL(backend.baseUrl() + "/api/user/" + userId).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The first list view in the view's tree, or null. */
	protected static ListView findList(View view) {
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The hex SHA-1 of the text's Latin-1 bytes, as the request signatures use it. */
	protected static String sha1(String text) {
		return ByteString.encodeString(text, StandardCharsets.ISO_8859_1).sha1().hex();
	}
}
