/*
 * Keeps the vertical pager in step with WindowNavigationMediator. At construction it adds the top
 * navigation room and selects page 1. subscribe registers a room listener, which sets or removes
 * the bottom page, and a page listener, which selects pages; unsubscribe disposes both. Back
 * presses first return to page 1 and only then leave. Reflection failures while building room
 * views are reported through AppUtils instead of propagating.
 */
package com.daltaro.verticalswipe;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.daltaro.AppUtils;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.room.Room;
import com.daltaro.model.room.WindowNavigationMediator;

import org.json.JSONObject;

public class VerticalSwipePresenter {

    private VerticalSwipeView view;

	/**
	 * Rebuilt on each subscribe, since a disposed CompositeDisposable disposes anything added to
	 * it later.
	 */
	@VisibleForTesting
	CompositeDisposable subscriptions;
	private RoomChangeConsumer roomChangeConsumer;
	private PageChangeConsumer pageChangeConsumer;

    public VerticalSwipePresenter(VerticalSwipeView view) {
        this.view = view;

		// Created once and reused across every subscribe and unsubscribe cycle.
		roomChangeConsumer = new RoomChangeConsumer(this);
		pageChangeConsumer = new PageChangeConsumer(this);
        // Runs view calls from the constructor, so the view must have its pager and adapter ready
        // before the presenter is built.
        loadTopNavigation();
        view.setSelectedPage(1);
    }

    public void showInitialView(boolean launchedFromSplashFirstTime) {
        // true starts the reveal animation, which shows the pager itself; false shows the pager
        // directly.
        if (launchedFromSplashFirstTime) {
            view.startRevealAnimation();
        } else {
            view.showViewPager();
        }
    }

    public void subscribe() {
        WindowNavigationMediator navigationMediator = WindowNavigationMediator.getInstance();
        Disposable roomChangeDisposable = navigationMediator.addRoomChangeListener(roomChangeConsumer);
        Disposable pageChangeDisposable = navigationMediator.subscribeToPageChanges(pageChangeConsumer);
		subscriptions = new CompositeDisposable();
		subscriptions.add(roomChangeDisposable);
		subscriptions.add(pageChangeDisposable);
    }

    public void unsubscribe() {
		subscriptions.dispose();
    }

    public void onBackPressed() {
        // Example: on page 2, the first back press selects page 1 and the second leaves the
        // screen.
        if (view.getSelectedPage() != 1) {
            view.setSelectedPage(1);
        } else {
            view.navigateBack();
        }
    }

	@VisibleForTesting
    void loadTopNavigation() {
        // A null top navigation adds no top page.
        Room topNavigation = ComponentFacade.getTopNavigation();
        if (topNavigation != null) {
            Class<?> topRoomViewClass = resolveRoomView(topNavigation);
            topNavigation.setOrientation(Room.Orientation.TOP);
            try {
                view.setTopRoomView(topRoomViewClass, topNavigation);
            } catch (IllegalAccessException | InstantiationException | ClassCastException e) {
                // On failure the error is reported with code 300 and the stack trace, and no top
                // page is added.
                AppUtils.reportAppError(300, Log.getStackTraceString(e));
            }
        }
    }

	@VisibleForTesting
    void onRoomChanged(@NonNull Room room) {
        Class<?> roomViewClass = resolveRoomView(room);
        // A room with no handler class removes the bottom page instead of showing one.
        if (roomViewClass == null) {
            view.removeRoomView();
        } else {
            room.setOrientation(Room.Orientation.BOTTOM);
            showRoomView(roomViewClass, room);
        }
    }

	@Nullable
	@VisibleForTesting
    Class<?> resolveRoomView(@NonNull Room room) {
        // The view class comes from the room's handler and may be null.
        return room.getHandler();
    }

    private void showRoomView(@NonNull Class<?> roomViewClass, @NonNull Room room) {
        try {
            // Instantiation and cast failures are reported with code 300, and any existing bottom
            // page is kept.
            view.setRoomView(roomViewClass, room);
        } catch (IllegalAccessException | InstantiationException | ClassCastException e) {
            AppUtils.reportAppError(300, Log.getStackTraceString(e));
        }
    }

	@VisibleForTesting
    void onPageSelected(int index) {
        view.setSelectedPage(index);
    }

    /**
     * Passes a non-empty "deeplink" value from Branch's referring parameters to the mediator, and
     * reports errors with code 120; a missing key reads as "" and publishes nothing.
     */
    public static class DeepLinkCallback implements Branch.BranchReferralInitListener {

        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            if (error == null) {
                String deeplink = referringParams.optString("deeplink", "");
                if (!AppUtils.isEmpty(deeplink)) {
                    WindowNavigationMediator
                            .getInstance()
                            .publishExternalLink(deeplink);
                }
            } else {
                AppUtils.reportAppError(120, error.getMessage());
            }
        }
    }

	/**
	 * Casts each item to Room and forwards it to onRoomChanged.
	 */
	@VisibleForTesting
    static class RoomChangeConsumer implements Consumer {

        private VerticalSwipePresenter presenter;

        @Override
        public void accept(Object o) throws Exception {
            handleRoomChange((Room) o);
        }

	    @VisibleForTesting
        RoomChangeConsumer(VerticalSwipePresenter presenter) {
            this.presenter = presenter;
        }

        public void handleRoomChange(Room room) throws Exception {
            presenter.onRoomChanged(room);
        }
    }

	/**
	 * Casts each item to Integer, which is unboxed when passed to onPageSelected, so a null item
	 * fails there.
	 */
	@VisibleForTesting
    static class PageChangeConsumer implements Consumer {

        private VerticalSwipePresenter presenter;

        @VisibleForTesting
        PageChangeConsumer(VerticalSwipePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void accept(Object o) throws Exception {
            handlePageChange((Integer) o);
        }

        public void handlePageChange(Integer page) throws Exception {
            presenter.onPageSelected(page);
        }
    }
}
