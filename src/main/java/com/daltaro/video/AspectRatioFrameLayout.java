/*
 * Measures like a FrameLayout. Once a nonzero width-to-height ratio is set, it keeps the measured
 * width and measures again with an exact height of width divided by the ratio.
 */
package com.daltaro.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that resize itself to match a specified aspect ratio.
 */
public final class AspectRatioFrameLayout extends FrameLayout {

    private float aspectRatio;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthHeightRatio) {
        // Only a changed ratio triggers a new layout pass.
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The default ratio of 0 leaves the normal FrameLayout measurement unchanged.
        if (aspectRatio != 0) {

            int width = getMeasuredWidth();
            // Example: width 1080 with ratio 16/9 gives 607.5, truncated to 607.
            int height = (int) (width / aspectRatio);

            // Measuring again with EXACTLY specs sizes the children to the corrected bounds.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }
}
