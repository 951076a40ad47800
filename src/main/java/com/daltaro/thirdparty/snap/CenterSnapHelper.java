/*
 * Snaps a RecyclerView so that the child nearest the center of the list area settles at that
 * center, moving at most one item per fling. findSnapView picks the child whose center is closest
 * to the container center. calculateDistanceToFinalSnap gives the scroll needed to center a view,
 * and findTargetSnapPosition turns a fling velocity into a one-step move from the current snap
 * view. Orientation-specific measurements go through cached OrientationHelper instances that are
 * rebuilt when the layout manager changes. An optional SnapListener hears each chosen view and
 * target position.
 */
package com.daltaro.thirdparty.snap;

import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class CenterSnapHelper extends SnapHelper {

    /**
     * Cached per layout manager; see getVerticalHelper.
     */
    @Nullable private OrientationHelper verticalHelper;
    @Nullable private OrientationHelper horizontalHelper;

    /**
     * Optional; while it is null, no notifications are sent.
     */
    private SnapListener listener;

    public interface SnapListener {
        /**
         * Called with the child view found closest to the center.
         */
        void onSnapViewChanged(View view);

        /**
         * Called with the position chosen as the snap target.
         */
        void onSnapPositionChanged(int position);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        // Index 0 holds the horizontal scroll and index 1 the vertical one; an axis the layout
        // manager can't scroll stays 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // The direction can only be found through a scroll vector, so other layout managers get no
        // fling target.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        // Calling findSnapView here also fires the listener's onSnapViewChanged.
        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // deltaJumps sign comes from the velocity which may not match the order of children in
        // the
        // LayoutManager. To overcome this, we ask for a vector from the LayoutManager to get
        // the
        // direction.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            // cannot get a vector for the given position.
            return RecyclerView.NO_POSITION;
        }

        int deltaJumpsHorizontal = 0;
        int deltaJumpsVertical = 0;

        if (layoutManager.canScrollHorizontally()) {
            deltaJumpsHorizontal = countItemsToScroll(layoutManager, getHorizontalHelper(layoutManager), velocityX,
                    0);
            // A negative vector toward the last item means positions grow toward the start, as in
            // a reversed layout, so the count is flipped to follow position order.
            if (vectorForEnd.x < 0) {
                deltaJumpsHorizontal = -deltaJumpsHorizontal;
            }
        }

        if (layoutManager.canScrollVertically()) {
            deltaJumpsVertical = countItemsToScroll(layoutManager, getVerticalHelper(layoutManager), 0, velocityY);
            if (vectorForEnd.y < 0) {
                deltaJumpsVertical = -deltaJumpsVertical;
            }
        }

        // When both axes can scroll, the vertical count wins.
        int deltaJumps = layoutManager.canScrollVertically() ? deltaJumpsVertical : deltaJumpsHorizontal;

        // A fling too short to cover one average item counts as 0, so no target is chosen.
        if (deltaJumps == 0) {
            return RecyclerView.NO_POSITION;
        }

        // Only the sign is used, so any fling moves one item: from currentPosition 4, a count of
        // +3 targets 5 and a count of -2 targets 3.
        int targetPos = currentPosition + (deltaJumps > 0 ? 1 : -1);

        // Clamped to the adapter range, so flinging backward from position 0 stays at 0.
        if (targetPos < 0) {
            targetPos = 0;
        }
        if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }

        if (listener != null) {
            listener.onSnapPositionChanged(targetPos);
        }
        return targetPos;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = null;
        // Vertical takes precedence when both axes scroll; if neither does, the result is null.
        if (layoutManager.canScrollVertically()) {
            snapView = findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            snapView = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }

        // The listener is called on every search, and gets null when there are no children.
        if (listener != null) {
            listener.onSnapViewChanged(snapView);
        }

        return snapView;
    }

    public void setSnapListener(SnapListener listener) {
        this.listener = listener;
    }

    private int distanceToCenter(
            @NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView, OrientationHelper helper) {
        // Positive when the child's center lies past the container center. With clipToPadding, a
        // left padding of 20 and a total space of 300, the center is 170; a child starting at 100
        // with measurement 200 has its center at 200, so the result is 30.
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            // Without clipToPadding, the center is half the full size and padding is ignored.
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    private int countItemsToScroll(RecyclerView.LayoutManager layoutManager,
                                   OrientationHelper helper, int velocityX, int velocityY) {
        // Asks SnapHelper how far a fling at these velocities would travel, as an x and y pair.
        final int[] distances = calculateScrollDistance(velocityX, velocityY);
        final float deltaThreshold = computeAverageItemSize(layoutManager, helper);
        if (deltaThreshold <= 0) {
            return 0;
        }
        int deltaSteps;
        // The axis with the larger distance is used; callers pass 0 velocity for the other axis.
        if (Math.abs(distances[0]) > Math.abs(distances[1])) {
            deltaSteps = distances[0];
        } else {
            deltaSteps = distances[1];
        }
        // The division is truncated toward zero in both directions: with an average of 300, a
        // distance of 750 gives 2, -750 gives -2 and 250 gives 0.
        if (deltaSteps > 0) {
            return (int) Math.floor(deltaSteps / deltaThreshold);
        } else {
            return (int) Math.ceil(deltaSteps / deltaThreshold);
        }
    }

    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center;
        if (layoutManager.getClipToPadding()) {
            center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            center = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;

        // The comparison is strict, so on a tie the earlier child in child order is kept.
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            /** if child center is closer than previous closest, set it as closest  */
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private float computeAverageItemSize(RecyclerView.LayoutManager layoutManager,
                                         OrientationHelper helper) {
        final int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            // The empty cases return 1 rather than 0, so the divisor in countItemsToScroll is
            // never zero.
            return 1f;
        }
        View minPosView = null;
        View maxPosView = null;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        // The average is the span from the lowest-position child to the highest, divided by the
        // number of positions it covers: children at positions 3 to 5 spanning 0 to 900 give 900 /
        // 3 = 300.
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int pos = layoutManager.getPosition(child);
            // Children with no adapter position don't count toward the range.
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < min) {
                min = pos;
                minPosView = child;
            }
            if (pos > max) {
                max = pos;
                maxPosView = child;
            }
        }
        if (minPosView == null || maxPosView == null) {
            return 1f;
        }
        // Taking the min and max of both views' edges keeps the span correct whichever way
        // positions are laid out.
        final int start = Math.min(helper.getDecoratedStart(minPosView),
                helper.getDecoratedStart(maxPosView));
        final int end = Math.max(helper.getDecoratedEnd(minPosView),
                helper.getDecoratedEnd(maxPosView));
        final int distance = end - start;
        if (distance == 0) {
            return 1f;
        }
        return 1f * distance / ((max - min) + 1);
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt when a different layout manager is passed, so a cached helper
        // never measures against a stale one.
        if (verticalHelper == null || verticalHelper.layoutManager != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.layoutManager != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
