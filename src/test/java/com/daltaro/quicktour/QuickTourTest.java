/*
 * Signs up a new user by email through the entry screens, which ends on the quick tour, then
 * checks the tour's pages and both exits from its last page. The pager holds three pages with one
 * indicator dot per page. The last page's VIP button starts the VIP pay gate flagged as coming
 * from login. Its explore button moves on to the vertical swipe screen and finishes the tour. page
 * switches the pager without animation and waits for that page's fragment view. signUp fills email
 * and password, then the name, and passes the picture step without choosing one.
 */
package com.daltaro.quicktour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.registration.profilepicture.ProfilePictureFragment;
import com.daltaro.registration.signup.EmailPasswordFragment;
import com.daltaro.registration.username.EnterNameFragment;
import com.daltaro.testing.AppTest;
import com.daltaro.verticalswipe.VerticalSwipeActivity;

import org.junit.Test;

public class QuickTourTest extends AppTest {

	@Test
	public void newUserPagesThroughTheTourThenGoesVipOrExploresFirst() {
		QuickTourActivity tour = signUp("tour1@example.com", "tourfan1");
		ViewPager pager = tour.findViewById(R.id.sub_flow_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Chat with the creator", ((TextView) page(tour, 0).findViewById(R.id.sub_flow_title)).getText().toString());
		assertEquals(3, ((LinearLayout) tour.findViewById(R.id.dots_container)).getChildCount());

		View last = page(tour, 2);
		assertEquals("Go VIP", ((TextView) last.findViewById(R.id.sub_flow_title)).getText().toString());
		last.findViewById(R.id.sub_flow_vip_button).performClick();
		// getNextStartedActivity takes this intent off Robolectric's record of started activities,
		// so it is not seen again when the explore button is followed below.
		Intent payGate = shadowOf(tour).getNextStartedActivity();
		assertEquals(VipPayGateActivity.class.getName(), payGate.getComponent().getClassName());
		assertTrue(payGate.getBooleanExtra("load_from_login_screen", false));

		last.findViewById(R.id.sub_flow_explore_first).performClick();
		// The explore button must both start the swipe screen and finish the tour, so back does
		// not return to it.
		assertTrue(follow(tour) instanceof VerticalSwipeActivity);
		assertTrue(tour.isFinishing());
	}

	/** Swipes the pager to the page and returns its view. */
	private static View page(final QuickTourActivity tour, final int index) {
		((ViewPager) tour.findViewById(R.id.sub_flow_pager)).setCurrentItem(index, false);
		return waitFor(() -> {
			for (android.support.v4.app.Fragment f : tour.getSupportFragmentManager().getFragments()) {
				// Fragments are matched by the index stored in their SUB_FLOW_COMPONENT_ID
				// argument, and only once their view exists and is shown. Until then the poll
				// returns null and waitFor keeps trying.
				if (f instanceof QuickTourFragment && f.getArguments().getInt(QuickTourFragment.SUB_FLOW_COMPONENT_ID) == index
						&& f.getView() != null && f.getView().isShown()) {
					return f.getView();
				}
			}
			return null;
		});
	}

	/** Email sign-up with a name and no picture, as a new user would. */
	private static QuickTourActivity signUp(String email, String name) {
		Activity page = start(null);
		((LinearLayout) page.findViewById(R.id.entry_options)).getChildAt(0).performClick();
		// Each step waits for its fragment before its fields are filled, since the EditTexts it
		// uses belong to that fragment.
		await(page, EmailPasswordFragment.class);
		((EditText) page.findViewById(R.id.enter_email)).setText(email);
		((EditText) page.findViewById(R.id.enter_password)).setText("tourpass1");
		page.findViewById(R.id.action_text).performClick();
		// The name step appears only after the email and password step's action tap.
		await(page, EnterNameFragment.class);
		((EditText) page.findViewById(R.id.enter_name)).setText(name);
		page.findViewById(R.id.action_text).performClick();
		await(page, ProfilePictureFragment.class);
		// The picture step's action tap is made with no picture chosen, which ends sign-up.
		page.findViewById(R.id.action_text).performClick();
		return follow(page);
	}
}
