package com.daltaro.navigation.window;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.model.Model;
import com.daltaro.testing.AppTest;

import org.junit.Test;

import java.util.concurrent.Callable;

public class WindowVipLockTest extends AppTest {

	@Test
	public void theVipLockLiftsOnceTheServerSaysTheUserIsVipAndStaysForOneWhoIsNot() {
		// A stored login says nothing of VIP: the lock lifts once the server says the user is VIP.
		storeLogin("u4", "seed-token-vipfan");
		final View vipFans = vipWindow(start(null));
		waitFor(() -> !vipFans.findViewById(R.id.vip_access_overlay).isShown());

		// Alice, who has not paid, logs in on the same device and opens the app: her VIP window is locked.
		Model.getInstance().setUserLogin(null);
		final Activity login = logInWithEmail("alice@example.com", "alice123");
		waitFor(() -> shadowOf(login).peekNextStartedActivity());
		View alices = vipWindow(start(null));
		assertTrue(alices.findViewById(R.id.vip_access_overlay).isShown());
	}

	/** Selects the home's VIP section and returns its VIP Chat window. */
	private static View vipWindow(final Activity home) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TabLayout tabs = home.findViewById(R.id.window_section_tabs);
				return tabs != null && tabs.getTabCount() == 2;
			}
		});
		((TabLayout) home.findViewById(R.id.window_section_tabs)).getTabAt(1).select();
		final ViewPager windows = home.findViewById(R.id.window_pager);
		return waitFor(new Callable<View>() {
			@Override
			public View call() {
				for (int i = 0; i < windows.getChildCount(); i++) {
					View page = windows.getChildAt(i);
					TextView title = page.findViewById(R.id.window_title);
					if ("VIP Chat".contentEquals(title.getText())) {
						return page;
					}
				}
				return null;
			}
		});
	}
}
