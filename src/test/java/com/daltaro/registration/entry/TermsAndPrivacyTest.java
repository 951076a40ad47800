/*
 * Checks that the entry page's terms link shows text the backend supplied, loaded as data into a
 * web view, and that the privacy link loads the backend's "/privacy" page by URL.
 */
package com.daltaro.registration.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.creator.mattsteffanina.R;
import com.daltaro.room.web.WebViewActivity;
import com.daltaro.testing.AppTest;

import org.junit.Test;

public class TermsAndPrivacyTest extends AppTest {

	@Test
	public void termsShowTheBackendsTextAndPrivacyItsPage() {
		Activity page = start(null);

		page.findViewById(R.id.entry_terms).performClick();
		WebViewActivity terms = follow(page);
		WebView view = terms.findViewById(R.id.web_view);
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Be kind to each other."));

		page.findViewById(R.id.entry_privacy).performClick();
		WebViewActivity privacy = follow(page);
		assertEquals(backend.baseUrl() + "/privacy", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
