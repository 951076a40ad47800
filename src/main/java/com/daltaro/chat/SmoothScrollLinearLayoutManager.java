/*
 * Makes a vertical LinearLayoutManager whose smoothScrollToPosition runs its own
 * LinearSmoothScroller, which brings the target row to the top of the list. The fragment uses it
 * for every animated scroll.
 */
package com.daltaro.chat;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

    private class CustomSmoothScroller extends LinearSmoothScroller {
        public CustomSmoothScroller(Context context) {
            super(context);
        }

        // Uses the layout manager's scroll direction for the target position
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return SmoothScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START aligns the target row's top with the list's top, instead of scrolling
            // only until the row comes into view.
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }

    public SmoothScrollLinearLayoutManager(Context context) {
        // Vertical and not reversed; the fragment later changes reverse and stack settings per
        // layout.
        super(context, VERTICAL, false);
    }

    public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The state argument is not used, and each call starts a new scroller aimed at the
        // position.
        CustomSmoothScroller smoothScroller = new CustomSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
