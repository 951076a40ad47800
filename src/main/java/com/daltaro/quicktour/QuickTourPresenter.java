/*
 * Decides what a tour page shows and when its video runs, and sends tracking pings for page views
 * and button taps. bindQuickTour has to run first, because the other methods read quickTour. Each
 * part of the page is shown only when the quick tour has data for it. selectedPage holds the last
 * broadcast position, and the page plays and tracks a view only when that position equals
 * componentIndex.
 */
package com.daltaro.quicktour;

import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.QuickTour;
import com.daltaro.net.Requests;
import com.daltaro.paygate.TrackingData;

import java.util.Collection;

public class QuickTourPresenter {

    private QuickTourView view;
    @VisibleForTesting
    int componentIndex;
    @VisibleForTesting
    int selectedPage;
    private QuickTour quickTour;

    private boolean backgroundShown = false;

    public QuickTourPresenter(final QuickTourView view, int componentIndex) {
        this.view = view;
        this.componentIndex = componentIndex;
    }

    public void bindQuickTour(final QuickTour quickTour) {
        this.quickTour = quickTour;

        if (quickTour.getBackground() != null) {
            boolean startAnimation = false;
            // The first page is selected from the start, so it becomes active once on its first bind
            if (componentIndex == 0 && !backgroundShown) {
                onPageChanged(componentIndex);
                startAnimation = true;
                backgroundShown = true;
            }
            view.showBackground(quickTour.getBackground(), startAnimation);
        }

        if (quickTour.getButtonExploreFirst() != null) {
            view.showExploreFirstButton(quickTour.getButtonExploreFirst());
        }

        // This needs the tour's VIP button reference and a global VIP button, and it shows the
        // global button rather than the tour's own.
        if (quickTour.getButtonGoVip() != null && quickTour.getButtonGoVip().getReferenceID() != null && ComponentFacade.getVipButton() != null) {
            view.showVipButton(ComponentFacade.getVipButton());
        }

        if (quickTour.getImageIndicator() != null) {
            view.showArrow(quickTour.getImageIndicator());
        }

        if (!AppUtils.isEmpty(quickTour.getLabelText())) {
            view.showTitle(quickTour.getLabelText(), quickTour.getLabelFont(), quickTour.getLabelColor());
        }
    }

    public void onPageChanged(final int newPosition) {
        selectedPage = newPosition;
        // For example, with componentIndex 2, position 2 plays and tracks, position 3 pauses, and
        // -1 only updates selectedPage.
        if (newPosition >= 0) {
            if (newPosition == componentIndex) {
                view.playVideo();
                trackViewed();
            } else {
                view.pauseVideo();
            }
        }
    }

    private void trackViewed() {
        sendTracking(quickTour.getTracking().getComponentViewTrackingUrls());
    }

    public void onExploreFirstClicked() {
        sendTracking(quickTour.getButtonExploreFirst().getTracking().getButtonTap());
    }

    public void onVipClicked() {
        // The trigger is set in the shared tracking data before the tap ping is sent.
        TrackingData.getInstance().setTrigger("upgrade_button");
        sendTracking(ComponentFacade.getVipButton().getTracking().getButtonTap());
    }

    private void sendTracking(final Collection<String> urls) {
        // An empty URL collection sends no request.
        if (!AppUtils.isEmpty(urls)) {
            Requests.sendTrackingPingWithSessionTime(urls, VictoriousApp.getSessionDuration());
        }
    }

    public void setActive(boolean active) {
        if (active) {
            view.playVideo();
        } else {
            view.pauseVideo();
        }
    }

    public void clearViews() {
        view.unregisterReceiver();
        view.releaseVideo();
    }

    public boolean isCurrentPage() {
        // For example, index 1 with selectedPage 1 is current; after a broadcast of 2, it is not.
        return componentIndex == selectedPage;
    }
}
