package com.daltaro.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A RecyclerView whose content fades out towards the chosen edges, over the fading edge length,
 * while there is more content to scroll to beyond them. The top edge fades by default.
 */
public class FadeOutEdgeRecyclerView extends RecyclerView
{
	private boolean fadeTop = true;
	private boolean fadeBottom;

	public FadeOutEdgeRecyclerView(Context context)
	{
		this(context, null);
	}

	public FadeOutEdgeRecyclerView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		setVerticalFadingEdgeEnabled(true);
	}

	/**
	 * @param edges Gravity.TOP and/or Gravity.BOTTOM; none turns the fading off
	 */
	public void setFadingEdges(int... edges)
	{
		fadeTop = false;
		fadeBottom = false;
		if (edges != null)
		{
			for (int edge : edges)
			{
				fadeTop |= edge == Gravity.TOP;
				fadeBottom |= edge == Gravity.BOTTOM;
			}
		}
		invalidate();
	}

	@Override
	protected float getTopFadingEdgeStrength()
	{
		return fadeTop ? super.getTopFadingEdgeStrength() : 0f;
	}

	@Override
	protected float getBottomFadingEdgeStrength()
	{
		return fadeBottom ? super.getBottomFadingEdgeStrength() : 0f;
	}
}
