/*
 * Checks that logging in by email registers the device's push id with the backend exactly once,
 * for the logged-in user.
 */
package com.daltaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.creator.mattsteffanina.R;
import com.daltaro.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

public class PushRegistrationTest extends AppTest {

	@Test
	public void afterLoginTheBackendHoldsTheDevicesPushIdOnce() throws Exception {
		final Activity page = logInWithEmail("alice@example.com", "alice123");
		follow(page); // logged in: the quick tour or the home

		List<String[]> ids = waitFor(new Callable<List<String[]>>() {
			@Override
			public List<String[]> call() {
				List<String[]> ids = backend.pushIds();
				// An empty list becomes null, so waitFor keeps polling until the first
				// registration arrives.
				return ids.isEmpty() ? null : ids;
			}
		});
		Thread.sleep(500); // time for a second registration, which must not come
		// Runs any main-thread work still queued, so a second registration would be in the list by
		// now.
		ShadowLooper.idleMainLooper();
		ids = backend.pushIds();
		assertEquals(1, ids.size());
		assertEquals("u2", ids.get(0)[0]);
		// The stored id starts with the app's project number and a colon.
		assertTrue(ids.get(0)[1].startsWith(page.getString(R.string.gcm_project_number) + ":"));
	}
}
