/*
 * Follows a push message from the broadcast through the notification it shows, and then through
 * the tap that opens the linked profile. The broadcast only queues a service start. The test then
 * runs that GcmIntentService by hand, once for each broadcast, and reads the shadow notification
 * manager. A second, deleted-messages push checks that the wake lock is released. The tap's saved
 * intent is then run through the splash screen and home. Stopping and restarting home must not
 * follow the link a second time.
 */
package com.daltaro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltaro.activities.SplashPage;
import com.daltaro.profilewrapper.ProfileWrapperActivity;
import com.daltaro.testing.AppTest;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;
import java.util.concurrent.Callable;

public class GcmBroadcastReceiverTest extends AppTest {

	@Test
	public void aPushShowsOneNotificationWhoseTapOpensTheLinkedProfile() {
		storeLogin("u2", "seed-token-alice");
		final Application app = RuntimeEnvironment.getApplication();
		// The deeplink extra decides which profile opens when the notification is tapped, and
		// subject becomes the notification's title.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("subject", "bob posted")
				.putExtra("body", "Come and see")
				.putExtra("deeplink", "creator://profile/u3")
				.putExtra("notification_id", "n1");
		app.sendBroadcast(push);
		// The receiver hands the push to the service, as the system runs it.
		final Callable<Intent> serviceStart = new Callable<Intent>() {
			@Override
			public Intent call() {
				// Started services are taken off the queue one at a time, and only a start aimed
				// at GcmIntentService counts as the hand-off.
				Intent next = shadowOf(app).getNextStartedService();
				return next != null && next.getComponent() != null
						&& GcmIntentService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
			}
		};
		// The start id is 1 here and 2 for the second push; each run handles the intent that its
		// own broadcast queued.
		Robolectric.buildIntentService(GcmIntentService.class, waitFor(serviceStart)).create().startCommand(0, 1);

		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = waitFor(new Callable<List<Notification>>() {
			@Override
			public List<Notification> call() {
				List<Notification> all = shadowOf(manager).getAllNotifications();
				// An empty list is turned into null, so waitFor keeps polling until at least one
				// notification exists.
				return all.isEmpty() ? null : all;
			}
		});
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("bob posted", shadowOf(notification).getContentTitle().toString());

		// A push that shows nothing (GCM's notice of deleted messages) still lets the device sleep.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages"));
		Robolectric.buildIntentService(GcmIntentService.class, waitFor(serviceStart)).create().startCommand(0, 2);
		// A deleted-messages push shows nothing, yet the latest wake lock must still be released
		// once the service has run.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// The tap: the notification's intent starts the app, which opens the linked profile.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Uri.parse("creator://profile/u3"), tap.getData());
		// The splash screen gets the tap's intent and must pass it on to home, which in turn
		// starts the profile screen for u3.
		final Activity splash = Robolectric.buildActivity(SplashPage.class, tap).setup().get();
		Intent toHome = waitFor(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(VerticalSwipeActivity.class.getName(), toHome.getComponent().getClassName());
		ActivityController<VerticalSwipeActivity> homeScreen = Robolectric.buildActivity(VerticalSwipeActivity.class, toHome).setup();
		Activity home = homeScreen.get();
		Activity linked = follow(home);
		assertEquals(ProfileWrapperActivity.class, linked.getClass());
		assertEquals("u3", linked.getIntent().getStringExtra("user_id"));

		// Back on the home after it was stopped, the link that opened it is not followed again.
		homeScreen.pause().stop().restart().start().resume();
		// Running the main looper after the full pause-to-resume cycle lets any work that resume
		// posted run before the check.
		ShadowLooper.idleMainLooper();
		// A null result means home started no second profile screen after it resumed.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
