/*
 * Turns vertical touch movement into step-by-step drag distances for StageSlideHelper. A press or
 * release settles it with 0, and each move settles with 1 and passes the distance since the
 * previous event.
 */
package com.daltaro.utils;

import android.view.MotionEvent;

import com.daltaro.activities.StageSlideHelper;

public class SwipeHandler {
    private StageSlideHelper scrollController;
    private float startY = 0;

    public SwipeHandler (StageSlideHelper scrollController) {
        this.scrollController = scrollController;
    }

    public void onTouch (MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event records the start point and then falls through, so it also
                // settles with 0.
                startY = event.getY();
                // falls through
            case MotionEvent.ACTION_UP:
                scrollController.settle(0);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollController.settle(1);
                float y = event.getY();
                // Positive when the finger moves up: y going from 400 to 380 passes 20.
                float executalbeY = startY - y; // Distance dragged since the last event
                scrollController.onStageDragged((int) executalbeY);
                startY = event.getY();
                break;
        }
    }
}
