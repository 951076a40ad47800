package com.daltaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background and children are clipped to rounded corners.
 */
public class RoundedCornerLayout extends FrameLayout
{
	private static final float CORNER_RADIUS_DP = 12f;

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private final float cornerRadius;

	public RoundedCornerLayout(Context context)
	{
		this(context, null);
	}

	public RoundedCornerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		cornerRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
		// draw() must run even without a background, so the children are clipped as well.
		setWillNotDraw(false);
	}

	/**
	 * Radii of the top-left, top-right, bottom-right and bottom-left corners, x and y for each.
	 */
	protected float[] getCornerRadii(float radius)
	{
		return new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		bounds.set(0, 0, w, h);
		clipPath.addRoundRect(bounds, getCornerRadii(cornerRadius), Path.Direction.CW);
		clipPath.close();
	}

	@Override
	public void draw(Canvas canvas)
	{
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
