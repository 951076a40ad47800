/*
 * Draws a circular ring centered in the padded area and sized to the smaller of the padded width
 * and height: first the full track circle, then the filled arc over it. setColors and
 * setPercentage store their values and invalidate, and onDraw recomputes the bounds on every pass
 * from the current size, padding and stroke width.
 */
package com.daltaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top by a percentage: 0 shows only the track, 100 the full
 * ring.
 */
public class PercentView extends View
{
	private static final float STROKE_WIDTH_DP = 3f;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float percentage;

	public PercentView(Context context)
	{
		this(context, null);
	}

	public PercentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Converts the dp width to pixels, so a density of 2 gives a 6 px stroke.
		float strokeWidth = STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		// By default the track is transparent, so only the filled part of the ring shows.
		setColors(Color.WHITE, Color.TRANSPARENT);
	}

	/**
	 * @param ringColor  the filled part of the ring
	 * @param trackColor the part not yet filled
	 */
	public void setColors(int ringColor, int trackColor)
	{
		ringPaint.setColor(ringColor);
		trackPaint.setColor(trackColor);
		invalidate();
	}

	/**
	 * @param percentage 0 to 100; values outside are clamped
	 */
	public void setPercentage(float percentage)
	{
		// Clamping keeps the sweep within one turn, so 150 draws as 100 and -5 as 0.
		this.percentage = Math.max(0f, Math.min(100f, percentage));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A stroke is drawn centered on its path, so the bounds are inset by half its width to
		// keep the ring inside the view.
		float inset = ringPaint.getStrokeWidth() / 2f;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0)
		{
			return;
		}
		// Centers the square in the padded area: with a width of 100, a height of 60 and no
		// padding, size is 60, left is 20 and top is 0.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

		canvas.drawOval(bounds, trackPaint);
		// The arc starts at -90 degrees, the top, and sweeps clockwise, so 25 percent draws a 90
		// degree quarter ring.
		canvas.drawArc(bounds, -90f, 360f * percentage / 100f, false, ringPaint);
	}
}
