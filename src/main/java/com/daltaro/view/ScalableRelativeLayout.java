package com.daltaro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be shrunk or grown as a whole about a chosen point.
 */
public class ScalableRelativeLayout extends RelativeLayout
{
	public ScalableRelativeLayout(Context context)
	{
		super(context);
	}

	public ScalableRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * @param scale  1 for full size, 0.5 for half
	 * @param pivotX x of the point that stays in place, in this view's pixels
	 * @param pivotY y of that point
	 */
	public void scale(float scale, int pivotX, int pivotY)
	{
		setPivotX(pivotX);
		setPivotY(pivotY);
		setScaleX(scale);
		setScaleY(scale);
	}
}
