/*
 * Checks two tracking calls to the backend: the home's composer view ping, and the login page's
 * report of the time since launch when it is first shown.
 */
package com.daltaro.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daltaro.testing.AppTest;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

public class TrackingPingTest extends AppTest {

	/**
	 * Returns the first recorded ping that contains the part, or null so that a polling caller
	 * keeps waiting.
	 */
	static String pingWith(final List<String> pings, final String part) {
		for (String ping : pings) {
			if (ping.contains(part)) {
				return ping;
			}
		}
		return null;
	}

	@Test
	public void theHomesComposerViewSendsItsTemplatePing() {
		storeLogin("u2", "seed-token-alice");
		start(null);
		waitFor(new Callable<String>() {
			@Override
			public String call() {
				return pingWith(backend.trackingPings(), "/api/tracking/view?component=composer");
			}
		});
	}

	@Test
	public void theLoginPagesFirstShowingReportsTheTimeSinceLaunch() {
		Activity page = start(null);
		// The first gain of window focus is what sends the time report.
		page.onWindowFocusChanged(true);
		String ping = waitFor(new Callable<String>() {
			@Override
			public String call() {
				return pingWith(backend.perfPings(), "type=show_registration");
			}
		});
		// The subtype is empty and the time is a whole number.
		assertTrue(ping, ping.matches("/api/tracking/app_time\\?type=show_registration&subtype=&time=\\d+"));
	}
}
