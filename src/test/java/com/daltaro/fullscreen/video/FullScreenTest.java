/*
 * Serves as the base for tests of the full-screen video. It provides navigation from the Posts
 * room, a virtual clock on the main looper, counting of tracking pings from the backend, and
 * searches of the fragment and view trees. openFromContentRoom stores a login and opens the room
 * by deep link. It scrolls until a card with the title is bound, taps its thumbnail, and builds
 * the started video activity, already set up.
 */
package com.daltaro.fullscreen.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.room.content.ContentRoomFragment;
import com.daltaro.testing.AppTest;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Opens the full-screen video from the app's start, through a tap on a card of the Posts room. */
public abstract class FullScreenTest extends AppTest {
	/**
	 * A TestScheduler's time moves only when it is advanced.
	 */
	protected final TestScheduler timers = new TestScheduler();

	@After
	public void resetSchedulers() {
		// Clears any Rx scheduler hooks after each test, so they do not carry over into the next
		// one.
		RxJavaPlugins.reset();
	}

	/** Lets the clock run until the video ends and the countdown shows. */
	protected static void playToEnd(FullScreenVideoActivity video) {
		waitFor(() -> {
			// Each check moves the clock on by one second until the countdown shows.
			idle(1000);
			return shown(video.findViewById(R.id.count_down_container));
		});
	}

	protected int count(String ping) {
		int n = 0;
		for (String line : backend.trackingPings()) {
			// Each ping line that contains the text counts once, however many times the text
			// appears in that line.
			if (line.contains(ping)) n++;
		}
		return n;
	}

	/** From the app's start, opens the Posts room and taps the card with this title. */
	protected ActivityController<FullScreenVideoActivity> openFromContentRoom(String title) {
		storeLogin("u2", "seed-token-alice");
		FragmentActivity home = (FragmentActivity) start(new Intent(Intent.ACTION_VIEW, Uri.parse("creator://room/content")));
		View card = waitFor(() -> {
			idle(50);
			ContentRoomFragment room = find(home.getSupportFragmentManager(), ContentRoomFragment.class);
			if (room == null || room.getView() == null) return null;
			View found = findText(room.getView(), title);
			// If the title is not found, the feed scrolls by 200 pixels, so cards further down get
			// bound before the next check.
			if (found == null) ((RecyclerView) room.getView().findViewById(R.id.content_feed)).scrollBy(0, 200);
			return found;
		});
		((ViewGroup) card.getParent()).findViewById(R.id.content_thumbnail).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// The activity is built from the intent that home started, and the controller is returned
		// so the caller can drive its lifecycle.
		return Robolectric.buildActivity(FullScreenVideoActivity.class, next).setup();
	}

	protected void waitForPing(String ping) {
		waitFor(() -> {
			for (String line : backend.trackingPings()) {
				if (line.contains(ping)) return true;
			}
			return false;
		});
	}

	protected static View navigationButton(Toolbar toolbar) {
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
		}
		throw new AssertionError("no navigation button");
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
			// The search only goes into the child fragments of added fragments. It is depth-first
			// and returns the first match.
			if (f.isAdded()) {
				T inner = find(f.getChildFragmentManager(), type);
				if (inner != null) return inner;
			}
		}
		return null;
	}

	protected static View findText(View view, String text) {
		// A match needs the same text, not just text that contains it. The tree is searched
		// depth-first, and the first match in child order wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
