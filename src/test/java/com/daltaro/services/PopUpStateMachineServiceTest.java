/*
 * Checks that during the pop-up's main event the home screen starts PopUpStateMachineService, and
 * that this service advances the stored server time as time passes. The scaffold is changed so the
 * event is in progress, and the service's start intent is captured from home. The service then
 * runs with RxJava's computation scheduler replaced by a TestScheduler, so time is moved forward
 * by hand.
 */
package com.daltaro.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.daltaro.navigation.WindowNavFragmentTest;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.testing.AppTest;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

public class PopUpStateMachineServiceTest extends AppTest {

	/** The pop-up service among those the activity has started, else null. */
	public static Intent startedPopUp(Activity activity) {
		Intent intent;
		// Each getNextStartedService call removes one intent from the queue, so any other service
		// started before the pop-up is dropped.
		while ((intent = shadowOf(activity).getNextStartedService()) != null) {
			if (intent.getComponent() != null
					&& PopUpStateMachineService.class.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void duringTheMainEventTheHomeStartsTheTickerThatAdvancesTheServerTime() throws Exception {
		// The pop-up's main event runs from 2020 to 2100.
		backend = WindowNavFragmentTest.serveScaffold(backend, scaffold -> ((ObjectNode) scaffold.get("popup.timestamps"))
				.put("start.time", "1577836800000").put("end.time", "4102444800000"));
		// A stored login makes home the screen that start follows to, without going through
		// log-in.
		storeLogin("u2", "seed-token-alice");
		final Activity home = start(null);
		Intent started = waitFor(() -> startedPopUp(home));

		TestScheduler clock = new TestScheduler();
		// The handler must be in place before the service is created so that its timer runs on the
		// test clock; reset right after limits the change to this service.
		RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
		Robolectric.buildService(PopUpStateMachineService.class, started).create().startCommand(0, 1);
		RxJavaPlugins.reset();
		// Running the looper lets any main-thread work from the service's start finish before the
		// starting server time is read.
		ShadowLooper.idleMainLooper();
		long serverTime = PrefsManager.getInstance().getServerTimestamp();
		clock.advanceTimeBy(10, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
		// Ten seconds on the test clock must add exactly 10000 ms: for example, a stored value of
		// 5000 becomes 15000.
		assertEquals(serverTime + 10000, PrefsManager.getInstance().getServerTimestamp());
	}
}
