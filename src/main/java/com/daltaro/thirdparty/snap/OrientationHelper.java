package com.daltaro.thirdparty.snap;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Helper class for LayoutManagers to abstract measurements depending on the View's orientation.
 *
 * It is developed to easily support vertical and horizontal orientations in a LayoutManager but
 * can also be used to abstract calls around view bounds and child measurements with margins and
 * decorations.
 *
 * @see #createHorizontalHelper(RecyclerView.LayoutManager)
 * @see #createVerticalHelper(RecyclerView.LayoutManager)
 */
public abstract class OrientationHelper {

    /**
     * Fixed at creation. CenterSnapHelper compares this field to decide when to build a new
     * helper.
     */
    protected final RecyclerView.LayoutManager layoutManager;
    final Rect tmpRect = new Rect();
    private int cachedValue = Integer.MIN_VALUE;

    /**
     * Private, so instances come only from the two factory methods and their anonymous subclasses.
     */
    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Creates a horizontal OrientationHelper for the provided LayoutManager.
     *
     * @param layoutManager        The LayoutManager to attach to.
     *
     * @return A new OrientationHelper
     */
    public static OrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {
            @Override
            public int getEnd() {
                // Full width including padding. getTotalSpace excludes the padding.
                return layoutManager.getWidth();
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingLeft();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                // Children must carry RecyclerView.LayoutParams, otherwise this cast throws
                // ClassCastException.
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Margins are added so that start plus measurement equals end. A decorated width
                // of 200 with margins of 8 and 8 gives 216.
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin +
                        params.rightMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedRight(view) + params.rightMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Start moves back by the left margin while end moves forward by the right one,
                // which keeps the three values consistent.
                return layoutManager.getDecoratedLeft(view) - params.leftMargin;
            }

            @Override
            public int getTotalSpace() {
                // For example, width 1080 with left and right padding of 16 each leaves 1048.
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }
        };
    }

    /**
     * Creates a vertical OrientationHelper for the provided LayoutManager.
     *
     * @param layoutManager        The LayoutManager to attach to.
     *
     * @return A new OrientationHelper
     */
    public static OrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Mirrors the horizontal helper, with height and top/bottom padding and margins in place
        // of width and left/right.
        return new OrientationHelper(layoutManager) {
            @Override
            public int getEnd() {
                return layoutManager.getHeight();
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingTop();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin +
                        params.bottomMargin;
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedBottom(view) + params.bottomMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedTop(view) - params.topMargin;
            }

            @Override
            public int getTotalSpace() {
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }
        };
    }

    /**
     * Returns the start padding of the LayoutManager.
     *
     * @return the left padding in a horizontal orientation, the top padding in a vertical one.
     */
    public abstract int getStartAfterPadding();

    /**
     * Returns the pixel value of the start of <code>child</code> view view. The child view's margins
     * and decorations are included in the calculation.
     *
     * @param child The view whose start value will be returned. It should be a direct child of
     *              the LayoutManager.
     *
     * @return The adjusted start value of the provided view.
     * This is the left edge in a horizontal orientation, and top edge in a vertical orientation.
     */
    public abstract int getDecoratedStart(View child);

    /**
     * Returns the end of the LayoutManager. This is the width in a horizontal
     * orientation or the height in a vertical orientation.
     *
     * @return the end of the LayoutManager.
     */
    public abstract int getEnd();

    /**
     * Returns the pixel value of the end of <code>child</code> view view. The child view's margins
     * and decorations are included in the calculation.
     *
     * @param child The view whose end value will be returned. It should be a direct child of
     *              the LayoutManager.
     *
     * @return The adjusted end value of the provided view. This is the right edge in a horizontal
     * orientation, and bottom edge in a vertical orientation.
     */
    public abstract int getDecoratedEnd(View child);

    /**
     * Returns the size of the LayoutManager without its padding.
     *
     * @return The space available for children
     */
    public abstract int getTotalSpace();

    /**
     * Returns the measurements of the provided View, including the View's margins and decorations.
     *
     * @param child The View whose measurements and margins will be returned.
     *
     * @return The measurements of the provided view relative to its margins and decorations.
     * This will be the width in a horizontal orientation and height in a vertical orientation.
     */
    public abstract int getDecoratedMeasurement(View child);
}
