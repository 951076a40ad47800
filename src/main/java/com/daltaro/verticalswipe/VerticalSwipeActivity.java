/*
 * Hosts the vertical pager. VerticalSwipePresenter adds, removes and selects its pages through the
 * VerticalSwipeView methods, and the activity forwards lifecycle calls and back presses to it.
 * Deep links arrive three ways and all reach one DeepLinkRouter: intents directly, links published
 * on WindowNavigationMediator through DeepLinkConsumer, and Branch session results, which
 * DeepLinkCallback publishes on that mediator. On a fresh start it either reveals the pager with a
 * circular animation centred on pivot extras or just shows it. Presenter subscriptions live from
 * onStart to onStop, and the external link listener from onCreate to onDestroy.
 */
package com.daltaro.verticalswipe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;

import io.branch.referral.Branch;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.model.Background;
import com.daltaro.model.room.Room;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.room.RoomReceiver;
import com.daltaro.thirdparty.verticalviewpager.VerticalViewPager;
import com.daltaro.transition.ParallaxPageTransformer;
import com.daltaro.utils.DeepLinkRouter;
import com.daltaro.view.animation.CircularRevealAnimator;

import java.lang.ref.WeakReference;

public class VerticalSwipeActivity<T extends Fragment & RoomReceiver<Room>>
        extends AppCompatActivity
        implements VerticalSwipeView {

    public static final int REVEAL_ANIMATION_DURATION = 1000;
    public static final int REVEAL_ANIMATION_DELAY = 200;

    private VerticalSwipePresenter presenter;
    private DeepLinkRouter deepLinkManager;
    private int animationPivotX;
    private int animationPivotY;

    private VerticalPagerAdapter verticalPagerAdapter;
    private ViewPager verticalViewPager;

    private boolean deeplinkHandled = false;
    private Disposable externalLinkSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_home);

        verticalViewPager = (VerticalViewPager) findViewById(R.id.window_vertical_pager);

        verticalPagerAdapter = new VerticalPagerAdapter(getSupportFragmentManager());

        // The first argument asks the pager to draw pages in reverse order while
        // ParallaxPageTransformer moves them.
        verticalViewPager.setPageTransformer(true, new ParallaxPageTransformer(this));
        verticalViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        verticalViewPager.setAdapter(verticalPagerAdapter);

        // The presenter constructor already calls setTopRoomView and setSelectedPage, so the
        // adapter and pager must be set before this line.
        presenter = new VerticalSwipePresenter(this);

        deepLinkManager = new DeepLinkRouter(this);
        deepLinkManager.handleIntent(getIntent());
        // Marks the launch link as handled so onResume does not route the same intent a second
        // time.
        deeplinkHandled = true;

        // Missing extras default to 0, which puts the reveal centre at the view's top-left corner.
        animationPivotX = getIntent().getIntExtra("reveal_pivot_x", 0);
        animationPivotY = getIntent().getIntExtra("reveal_pivot_y", 0);

        // External links published through the mediator are routed through the same router as
        // intent deep links.
        // The mediator passes them to one listener at a time, so onDestroy lets go of it.
        externalLinkSubscription = WindowNavigationMediator.getInstance().addExternalLinkListener(new DeepLinkConsumer(deepLinkManager));

        // On recreation from saved state the initial reveal or show step is not replayed.
        if (savedInstanceState == null) {
            boolean showRevealAnimation =
                    getIntent().getBooleanExtra("reveal_home_screen", false);
            presenter.showInitialView(showRevealAnimation);
        }
    }

	/**
	 * Runs the reveal on the pager around the intent's pivot for REVEAL_ANIMATION_DURATION (1000
	 * ms).
	 */
	private void circularRevealActivity() {
		CircularRevealAnimator.reveal(verticalViewPager, animationPivotX, animationPivotY, REVEAL_ANIMATION_DURATION);
	}

    @Override
    public void startRevealAnimation() {
        // The reveal is not started here; it waits for the next global layout pass and is then
        // posted with a delay.
        final ViewTreeObserver viewTreeObserver = verticalViewPager.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            Background backgroundStyle =
                    (Background) getIntent().getSerializableExtra("background_url");
            SimpleDraweeView background = (SimpleDraweeView) findViewById(R.id.vertical_background);
            // The background is styled from the intent's Background extra before the reveal is
            // scheduled.
            backgroundStyle.stylizeViewBackground(background);

            viewTreeObserver.addOnGlobalLayoutListener(new RevealLayoutListener(this));
        }
    }

    @Override
    public void showViewPager() {
        verticalViewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume and the session setup read the newest link, not the
        // launch intent. A new intent's link has not been handled yet, so it is handled here.
        setIntent(intent);
        deepLinkManager.handleIntent(intent);
        deeplinkHandled = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only handle the deep link if it has not been processed already
        if (!deeplinkHandled) {
            deepLinkManager.handleIntent(getIntent());
            deeplinkHandled = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Started on every onStart with the current intent data; any deeplink Branch returns is
        // published on the mediator and comes back through DeepLinkConsumer.
        createBranchSession();

        // Paired with unsubscribe in onStop, so room and page updates only reach a started
        // activity.
        presenter.subscribe();
    }

    @Override
    public void onStop(){
        super.onStop();

        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (externalLinkSubscription != null) {
            externalLinkSubscription.dispose();
        }
    }

    @Override
    public void setTopRoomView(Class<?> topRoomViewClass, Room room)
            throws IllegalAccessException, InstantiationException {
        // The cast is checked only against the erased bound, so a class that is not both a
        // Fragment and a RoomReceiver fails with ClassCastException, which the presenter catches
        // along with the reflection errors; newInstance needs an accessible no-argument
        // constructor.
        T roomFragment = (T) topRoomViewClass.newInstance();
        roomFragment.setRoom(room);
        verticalPagerAdapter.addTopFragment(roomFragment);
        // Makes the pager ask getItemPosition for each page, so only pages no longer at keys 0 or
        // 1 are rebuilt.
        verticalPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRoomView(Class<?> roomViewClass, Room room)
            throws IllegalAccessException, InstantiationException {
        T roomFragment = (T) roomViewClass.newInstance();
        roomFragment.setRoom(room);
        // Overwrites key 2, so a new room replaces any earlier bottom page.
        verticalPagerAdapter.addBottomFragment(roomFragment);
        verticalPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeRoomView() {
        verticalPagerAdapter.removeBottomFragment();
        // The removed bottom fragment now reports POSITION_NONE and is dropped from the pager.
        verticalPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectedPage(int index) {
        verticalViewPager.setCurrentItem(index);
    }

    @Override
    public int getSelectedPage() {
        return verticalViewPager.getCurrentItem();
    }

    @Override
    public void onBackPressed() {
        // The presenter decides between jumping back to page 1 and calling navigateBack.
        presenter.onBackPressed();
    }

    @Override
    public void navigateBack() {
        // Calls the superclass directly, because this class's onBackPressed would hand the press
        // back to the presenter.
        super.onBackPressed();
    }

    private void createBranchSession() {
        Branch.getInstance().initSession(new VerticalSwipePresenter.DeepLinkCallback(), getIntent().getData(), this);
    }

	/**
	 * Holds the activity weakly, so a pending delayed post does not keep a finished activity
	 * reachable; if it was collected, run does nothing.
	 */
	private static class CircularRevealTask implements Runnable {

		private WeakReference<VerticalSwipeActivity> activityRef;

		private CircularRevealTask(VerticalSwipeActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void run() {
			VerticalSwipeActivity activity = activityRef.get();
            if (activity != null) {
                activity.circularRevealActivity();
            }
		}
	}

    /**
     * One-shot layout listener that schedules the reveal after layout; it also holds the activity
     * weakly.
     */
    private static class RevealLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<VerticalSwipeActivity> activityRef;

        private RevealLayoutListener(VerticalSwipeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGlobalLayout() {
            VerticalSwipeActivity activity = activityRef.get();
            if (activity != null) {
                // The Handler binds to the looper of the thread running the layout callback, and
                // the task runs REVEAL_ANIMATION_DELAY (200 ms) later.
                new Handler().postDelayed(new CircularRevealTask(activity), REVEAL_ANIMATION_DELAY);
                // Removing itself makes later layout passes schedule no further reveals.
                activity.verticalViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

	/**
	 * Holds only the router, so each published link is cast to String and passed to handleUri; a
	 * non-String item throws ClassCastException.
	 */
	private static class DeepLinkConsumer implements Consumer {
		private DeepLinkRouter deepLinkManager;

		@Override
		public void accept(Object o) throws Exception {
			handleLink((String) o);
		}

		private DeepLinkConsumer(DeepLinkRouter deepLinkManager) {
			this.deepLinkManager = deepLinkManager;
		}

		public void handleLink(String url) throws Exception {
			deepLinkManager.handleUri(url);
		}
	}
}
