package com.daltaro.model;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

import com.creator.mattsteffanina.R;
import com.daltaro.registration.LoginAndRegistrationPage;
import com.daltaro.room.profile.ProfileFragment;
import com.daltaro.testing.AppTest;

import org.junit.Test;

public class LogOutTest extends AppTest {

	@Test
	public void logOutFromTheProfileMenuClearsTheUserAndOpensTheLoginPage() {
		storeLogin("u2", "seed-token-alice");
		final FragmentActivity home = (FragmentActivity) start(null);
		Fragment profile = waitFor(() -> {
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				if (f instanceof ProfileFragment && f.getView() != null) {
					return f;
				}
			}
			return null;
		});

		Toolbar toolbar = profile.getView().findViewById(R.id.toolbar);
		assertTrue(toolbar.getMenu().performIdentifierAction(R.id.log_out, 0));
		Activity page = follow(home);
		assertTrue(page instanceof LoginAndRegistrationPage);
		waitFor(() -> Model.getInstance().getUserLogin() == null);
	}
}
