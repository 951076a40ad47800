package com.daltaro.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltaro.profilewrapper.ProfileWrapperActivity;
import com.daltaro.testing.AppTest;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

public class GcmBroadcastReceiverTest extends AppTest {

	@Test
	public void aPushShowsOneNotificationWhoseTapOpensTheLinkedProfile() {
		storeLogin("u2", "seed-token-alice");
		final Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("subject", "bob posted")
				.putExtra("body", "Come and see")
				.putExtra("deeplink", "creator://profile/u3")
				.putExtra("notification_id", "n1");
		app.sendBroadcast(push);
		// The receiver hands the push to the service, as the system runs it.
		final Intent toService = waitFor(new Callable<Intent>() {
			@Override
			public Intent call() {
				Intent next = shadowOf(app).getNextStartedService();
				return next != null && next.getComponent() != null
						&& GcmIntentService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
			}
		});
		Robolectric.buildIntentService(GcmIntentService.class, toService).create().startCommand(0, 1);

		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = waitFor(new Callable<List<Notification>>() {
			@Override
			public List<Notification> call() {
				List<Notification> all = shadowOf(manager).getAllNotifications();
				return all.isEmpty() ? null : all;
			}
		});
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("bob posted", shadowOf(notification).getContentTitle().toString());

		// The tap: the notification's intent starts the app, which opens the linked profile.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Uri.parse("creator://profile/u3"), tap.getData());
		Activity home = start(tap);
		assertEquals(VerticalSwipeActivity.class, home.getClass());
		Activity linked = follow(home);
		assertEquals(ProfileWrapperActivity.class, linked.getClass());
		assertEquals("u3", linked.getIntent().getStringExtra("user_id"));
	}
}
