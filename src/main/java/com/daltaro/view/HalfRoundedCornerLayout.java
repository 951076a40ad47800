package com.daltaro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RoundedCornerLayout rounded on its top half only: the bottom corners stay square.
 */
public class HalfRoundedCornerLayout extends RoundedCornerLayout
{
	public HalfRoundedCornerLayout(Context context)
	{
		super(context);
	}

	public HalfRoundedCornerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected float[] getCornerRadii(float radius)
	{
		return new float[] {radius, radius, radius, radius, 0, 0, 0, 0};
	}
}
