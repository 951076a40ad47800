package com.daltaro.room;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.testing.AppTest;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Opens the home with a stored login and the rooms behind its windows, as a user would. */
public abstract class RoomTest extends AppTest {
	protected VerticalSwipeActivity<?> home;

	/** Logs the seed user in (as from an earlier run) and starts the app to its home. */
	protected VerticalSwipeActivity<?> home(String userId, String token) {
		storeLogin(userId, token);
		home = (VerticalSwipeActivity<?>) start(null);
		return home;
	}

	/** Swipes the window pager to the window with this title, taps it and returns its room page. */
	@SuppressWarnings("unchecked")
	protected <F extends Fragment> F openWindow(final String title) {
		final ViewPager windows = waitFor(new Callable<ViewPager>() {
			@Override
			public ViewPager call() {
				ViewPager pager = home.findViewById(R.id.window_pager);
				return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0 ? pager : null;
			}
		});
		View window = null;
		for (int i = 0; i < windows.getAdapter().getCount() && window == null; i++) {
			windows.setCurrentItem(i, false);
			// the page moved to is laid out where the pager shows it
			waitFor(() -> windowTitled(windows, null) != null);
			window = windowTitled(windows, title);
			if (window != null && windows.getCurrentItem() != i) {
				window = null;
			}
		}
		assertTrue("no window " + title, window != null);
		window.findViewById(R.id.tap_overlay).performClick();
		return (F) page(2);
	}

	/** The room page of the home's vertical pager at 0 (top) or 2 (bottom), once it is shown. */
	protected Fragment page(final int index) {
		final ViewPager vertical = home.findViewById(R.id.window_vertical_pager);
		return waitFor(new Callable<Fragment>() {
			@Override
			public Fragment call() {
				if (vertical.getCurrentItem() != index) {
					return null;
				}
				for (Fragment f : home.getSupportFragmentManager().getFragments()) {
					if (f.getView() != null && f.getView().getParent() == vertical && f.getUserVisibleHint()) {
						return f;
					}
				}
				return null;
			}
		});
	}

	/** Waits until a view under root shows exactly this text. */
	protected static TextView waitForText(final View root, final String text) {
		return waitFor(new Callable<TextView>() {
			@Override
			public TextView call() {
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				return findText(root, text);
			}
		});
	}

	/** The shown text view under root with exactly this text, or null. */
	protected static TextView findText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** How many rows of the room's feed list show this text. */
	protected static int rowsWith(View root, String text) {
		RecyclerView list = root.findViewById(R.id.live_events_list);
		int n = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text) != null) n++;
		}
		return n;
	}

	/** The window page the pager shows, if it has this title (any title for null). */
	private static View windowTitled(ViewPager windows, String title) {
		for (int i = 0; i < windows.getChildCount(); i++) {
			View page = windows.getChildAt(i);
			TextView text = page.findViewById(R.id.window_title);
			if (text != null && (title == null || title.contentEquals(text.getText()))
					&& page.getLeft() == windows.getScrollX()) {
				return page;
			}
		}
		return null;
	}
}
