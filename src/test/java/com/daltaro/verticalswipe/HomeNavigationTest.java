package com.daltaro.verticalswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.services.PopUpStateMachineServiceTest;
import com.daltaro.testing.AppTest;

import org.junit.Test;

import java.util.concurrent.Callable;

public class HomeNavigationTest extends AppTest {

	@Test
	public void windowsForTheServerTimeOpenTheirRoomBelowAndBackReturnsToThem() {
		storeLogin("u2", "seed-token-alice");
		final VerticalSwipeActivity home = (VerticalSwipeActivity) start(null);
		final ViewPager vertical = home.findViewById(R.id.window_vertical_pager);
		final ViewPager windows = waitFor(new Callable<ViewPager>() {
			@Override
			public ViewPager call() {
				ViewPager pager = home.findViewById(R.id.window_pager);
				return pager != null && pager.getAdapter().getCount() == 6 ? pager : null;
			}
		});
		// The top room sits above the windows; the windows page is shown first.
		assertEquals(1, vertical.getCurrentItem());
		// The seed's pop-up times are unset, so no pop-up ticker is started.
		assertNull(PopUpStateMachineServiceTest.startedPopUp(home));
		TabLayout tabs = home.findViewById(R.id.window_section_tabs);
		assertTrue(tabs.isShown());
		assertEquals("Now", tabs.getTabAt(0).getText().toString());
		assertEquals("VIP", tabs.getTabAt(1).getText().toString());
		// The server time lies inside the groups' times, so each shows its active window.
		final View chat = windowTitled(windows, "Chat");
		assertNotNull(chat);

		// The VIP tab scrolls to the VIP window, locked for a user who has not paid.
		tabs.getTabAt(1).select();
		assertEquals(4, windows.getCurrentItem());
		View vip = waitFor(new Callable<View>() {
			@Override
			public View call() {
				return windowTitled(windows, "VIP Chat");
			}
		});
		assertTrue(vip.findViewById(R.id.vip_access_overlay).isShown());

		// A swipe back to the chat window highlights its section; a tap opens its room below.
		windows.setCurrentItem(0);
		assertEquals(0, tabs.getSelectedTabPosition());
		waitFor(new Callable<View>() {
			@Override
			public View call() {
				return windowTitled(windows, "Chat");
			}
		}).findViewById(R.id.tap_overlay).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return vertical.getCurrentItem() == 2 && vertical.getAdapter().getCount() == 3;
			}
		});
		assertEquals("com.daltaro.room.chat.ChatRoomFragment",
				((VerticalPagerAdapter) vertical.getAdapter()).getItem(2).getClass().getName());

		home.onBackPressed();
		assertEquals(1, vertical.getCurrentItem());
		// Back on the windows, the shown window's view is reported; back again leaves the home.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.trackingPings().toString().contains("component=window_chat&");
			}
		});
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	private static View windowTitled(ViewGroup pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			TextView text = page.findViewById(R.id.window_title);
			if (text != null && title.contentEquals(text.getText())) {
				return page;
			}
		}
		return null;
	}
}
