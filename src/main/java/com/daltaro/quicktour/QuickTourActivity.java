/*
 * Hosts a vertically paged tour whose pages come from ComponentFacade.getQuickTours(), with a row
 * of dots marking the selected page. Each page change is broadcast with the new position so every
 * page fragment can play or pause its own video, and the dot indicator is moved to match. Page
 * buttons reach the activity through FragmentCallback: the explore action ends the tour, and the
 * VIP action opens the pay gate. When the tour was opened from the login screen, ending it starts
 * the home screen first, and the same flag is passed on to the pay gate in the reused intent.
 */
package com.daltaro.quicktour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.activities.BaseActivity;
import com.daltaro.transition.ParallaxPageTransformer;
import com.daltaro.model.ComponentFacade;
import com.daltaro.paygate.TrackingData;
import com.daltaro.paygate.VipPayGateActivity;
import com.daltaro.thirdparty.verticalviewpager.VerticalViewPager;
import com.daltaro.utils.DotIndicator;

import java.lang.ref.WeakReference;

public class QuickTourActivity extends BaseActivity {

    /**
     * The callback holds the activity only through a weak reference, so pages that keep the
     * listener do not keep a finished activity in memory.
     */
    private QuickTourFragment.FragmentListener fragmentCallback = new FragmentCallback(this);

    private DotIndicator dotsIndicator;
    private boolean loadFromLoginScreen;

    @Override
    protected void createPage(final Bundle savedInstanceState) {
        setContentView(R.layout.sub_flow_activity);

        VerticalViewPager pager = (VerticalViewPager) findViewById(R.id.sub_flow_pager);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setPageTransformer(true, new ParallaxPageTransformer(this));

        LinearLayout dotsContainer = (LinearLayout) findViewById(R.id.dots_container);

        QuickTourPagerAdapter pagerAdapter = new QuickTourPagerAdapter(getSupportFragmentManager(), fragmentCallback);
        PageChangeListener pageChangeListener = new PageChangeListener(this);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        int dotSize = LayoutUtils.dpToPixels(getResources().getDisplayMetrics(), 20);
        // The dot count and the adapter's page count both read the same quick tour list, so there
        // is one dot per page.
        dotsIndicator = new DotIndicator(dotsContainer, ComponentFacade.getQuickTours().size(), dotSize);
        // Defaults to false, so a tour started without the extra only finishes on exit and opens
        // nothing else.
        loadFromLoginScreen = getIntent().getBooleanExtra("load_from_login_screen", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts this screen's id back into the shared tracking data each time the activity returns
        // to the foreground, for example after coming back from the pay gate.
        TrackingData.getInstance().setScreenId("quick_tour");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not move to the previous page; it ends the whole tour, the same as the explore
        // button.
        finishTour();
    }

    private void finishTour() {
        // Home is started only for a tour launched from login; otherwise finish alone returns to
        // whatever started the tour.
        if (loadFromLoginScreen) {
            AppUtils.startHomeActivity(this, getIntent());
        }
        finish();
    }

    private void goToVipPayGate() {
        // The flag is written into this activity's own intent, which is then handed to the pay
        // gate, so the pay gate receives the same login-screen flag.
        getIntent().putExtra("load_from_login_screen", loadFromLoginScreen);
        AppUtils.startActivityWithFlags(this, VipPayGateActivity.class, getIntent(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private static class FragmentCallback implements QuickTourFragment.FragmentListener {
        private WeakReference<QuickTourActivity> activityRef;

        private FragmentCallback(QuickTourActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onExploreFirstClicked() {
            // A click that arrives after the activity has been collected is ignored.
            QuickTourActivity quickTourActivity = activityRef.get();
            if (quickTourActivity != null) {
                quickTourActivity.finishTour();
            }
        }

        @Override
        public void onVipClicked() {
            QuickTourActivity quickTourActivity = activityRef.get();
            if (quickTourActivity != null) {
                quickTourActivity.goToVipPayGate();
            }
        }
    }

    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<QuickTourActivity> activityRef;

        private PageChangeListener(QuickTourActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int newPosition) {
            // The broadcast reaches the receiver each page fragment registered in onResume; each
            // one compares the position with its own page index.
            QuickTourActivity activity = activityRef.get();
            if (activity != null) {
                // Tell every page fragment which page is now selected
                Intent intent = new Intent(QuickTourFragment.SUB_FLOW_ACTION);
                intent.putExtra(QuickTourFragment.SUB_FLOW_COMPONENT_ID, newPosition);
                activity.sendBroadcast(intent);
                activity.dotsIndicator.setSelectedDot(newPosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {

        }
    }

}
