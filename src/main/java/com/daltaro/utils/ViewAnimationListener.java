/*
 * Switches a ProgressView's refreshing state around an animation, chosen by shouldShow, which must
 * be set before the animation runs. A show turns refreshing on at the start, and a hide turns it
 * off at the end. The view is held weakly, so callbacks do nothing once it has been collected.
 */
package com.daltaro.utils;

import android.support.annotation.VisibleForTesting;
import android.view.animation.Animation;

import com.daltaro.feature.views.ProgressView;

import java.lang.ref.WeakReference;

// Animation listener that toggles ProgressView refreshing state
@VisibleForTesting
public class ViewAnimationListener implements Animation.AnimationListener {
    private boolean shouldShow;
    private final WeakReference<ProgressView> viewRef;

    public ViewAnimationListener(ProgressView view) {
        viewRef = new WeakReference<>(view);
    }

    public void setShouldShow(boolean show) {
        shouldShow = show;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ProgressView view = viewRef.get();
        if (view != null && shouldShow) {
            view.setRefreshing(true);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ProgressView view = viewRef.get();
        // Only the hide direction acts at the end. A view whose swipe was disabled gets its
        // spinner, swipe and visibility restored.
        if (view != null && !shouldShow) {
            view.setRefreshing(false);

            // Show spinner and re-enable swipe if swipe is disabled
            if (!view.isSwipeEnabled()) {
                view.showSpinner();
                view.setSwipeEnabled(true);
                view.setVisible(true);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
