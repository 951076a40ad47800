/*
 * Checks where the splash screen sends the user: to the login page when no login is stored, to the
 * home pager with the launching deep link when one is stored, and to its own error text when the
 * backend cannot be reached and nothing is cached.
 */
package com.daltaro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.model.ComponentFacade;
import com.daltaro.registration.LoginAndRegistrationPage;
import com.daltaro.testing.AppTest;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class SplashPageTest extends AppTest {
	@Test
	public void newUserGetsTheLoginPageBuiltFromTheServedTemplate() {
		Activity page = start(null);
		assertTrue(page instanceof LoginAndRegistrationPage);
		// The home component's handler comes from the served template, so loading it sets the home
		// screen class.
		assertEquals(VerticalSwipeActivity.class, ComponentFacade.getHomeComponent().getHandler());
	}

	@Test
	public void storedLoginGetsTheHomeWithItsDeepLink() {
		storeLogin("u2", "seed-token-alice");
		Uri link = Uri.parse("creator://window/w1");
		Activity page = start(new Intent(Intent.ACTION_VIEW, link));
		assertTrue(page instanceof VerticalSwipeActivity);
		// The home's intent carries the same URI, so the deep link survives the step through the
		// splash.
		assertEquals(link, page.getIntent().getData());
	}

	@Test
	public void withTheBackendDownAndNoCacheTheSplashShowsItsError() {
		backend.stop();
		final SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
		final TextView error = splash.findViewById(R.id.splash_error);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The failed load reports back asynchronously, so the test polls until the error
				// view is shown.
				return shown(error);
			}
		});
		assertTrue(error.getText().length() > 0);
	}
}
