package com.daltaro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that grows with its content up to a maximum height and scrolls beyond it.
 */
public class MaxHeightScrollView extends ScrollView
{
	/**
	 * 0 means no limit.
	 */
	private int maxHeight;

	public MaxHeightScrollView(Context context)
	{
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Limits the height to the space left in availableHeight once the views above this one,
	 * headerHeight and reservedHeight tall, are taken out. No space left means no limit.
	 */
	public void setMaxHeight(int availableHeight, int headerHeight, int reservedHeight)
	{
		int newMaxHeight = Math.max(0, availableHeight - headerHeight - reservedHeight);
		// Called on every layout pass, so a layout is asked for only when the limit changes.
		if (newMaxHeight != maxHeight)
		{
			maxHeight = newMaxHeight;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (maxHeight > 0)
		{
			int mode = MeasureSpec.getMode(heightMeasureSpec);
			int size = MeasureSpec.getSize(heightMeasureSpec);
			int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit,
					mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
