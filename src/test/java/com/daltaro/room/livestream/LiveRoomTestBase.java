package com.daltaro.room.livestream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.testing.AppTest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the live stream room tests: the way to the room, the comment dialog.
 * Each case has its own class (so its own JVM): the home's room relay serves one home per run.
 */
abstract class LiveRoomTestBase extends AppTest {
	static final String CHANNEL = "live";

	// ------------------------------------------------------------------ helpers

	/**
	 * Unless a login is stored, Alice logs in with her email (the app keeps her whole login). Then
	 * she opens the app, swipes the home to the Live window and taps it.
	 */
	static LiveStreamFragment openLiveRoom() {
		if (Model.getInstance().getUserLogin() == null) {
			final Activity login = logInWithEmail("alice@example.com", "alice123");
			waitFor(() -> shadowOf(login).peekNextStartedActivity());
		}
		final FragmentActivity home = (FragmentActivity) start(null);
		final ViewPager windows = waitFor(() -> {
			ViewPager p = home.findViewById(R.id.window_pager);
			return p != null && p.getAdapter().getCount() > 1 ? p : null;
		});
		windows.setCurrentItem(1);
		waitFor(() -> windowTitled(windows, "Live")).findViewById(R.id.tap_overlay).performClick();
		return until(() -> {
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				if (f instanceof LiveStreamFragment && f.isResumed() && f.getUserVisibleHint()) {
					return (LiveStreamFragment) f;
				}
			}
			return null;
		});
	}

	static View windowTitled(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView t = pager.getChildAt(i).findViewById(R.id.window_title);
			if (t != null && title.contentEquals(t.getText())) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits until the stream plays: its live stats show and no spinner covers the composer. */
	static void waitForStream(final View root) {
		until(() -> shown(root.findViewById(R.id.live_stream_stats_container))
				&& !shown(root.findViewById(R.id.reconnect_progress_bar_container)) && canComment(root));
	}

	/** The composer takes a tap (its cover is clickable) only while the live chat is connected. */
	static boolean canComment(View root) {
		return root.findViewById(R.id.composer_cover).isClickable();
	}

	/** Taps the composer, types the text into the comment dialog and presses Enter. */
	static void comment(View root, String text) {
		root.findViewById(R.id.composer_cover).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.comment_text)).setText(text);
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertFalse(dialog.isShowing());
		ShadowLooper.idleMainLooper();
	}

	static boolean showsText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static <T> T until(Callable<T> condition) {
		return until(condition, 15);
	}

	/** Like waitFor, but the main looper's clock runs along with real time, for timed work. */
	static <T> T until(Callable<T> condition, long seconds) {
		long end = System.currentTimeMillis() + seconds * 1000;
		try {
			while (true) {
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
