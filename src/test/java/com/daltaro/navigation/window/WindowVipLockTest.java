package com.daltaro.navigation.window;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.testing.AppTest;

import org.junit.Test;

import java.util.concurrent.Callable;

public class WindowVipLockTest extends AppTest {

	@Test
	public void theVipLockLiftsOnceTheServerSaysTheUserIsVip() {
		storeLogin("u4", "seed-token-vipfan");
		final Activity home = start(null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TabLayout tabs = home.findViewById(R.id.window_section_tabs);
				return tabs != null && tabs.getTabCount() == 2;
			}
		});
		((TabLayout) home.findViewById(R.id.window_section_tabs)).getTabAt(1).select();
		final ViewPager windows = home.findViewById(R.id.window_pager);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < windows.getChildCount(); i++) {
					View page = windows.getChildAt(i);
					TextView title = page.findViewById(R.id.window_title);
					if ("VIP Chat".contentEquals(title.getText())) {
						return !page.findViewById(R.id.vip_access_overlay).isShown();
					}
				}
				return false;
			}
		});
	}
}
