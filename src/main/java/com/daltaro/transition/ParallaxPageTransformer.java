package com.daltaro.transition;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns a ViewPager's horizontal paging into vertical paging with a parallax: the page leaving
 * moves at full speed while the page under it moves at half speed. Use it with reverse drawing
 * order, so that the earlier page is drawn over the later one.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer
{
	private static final float PARALLAX_FACTOR = 0.5f;

	/**
	 * Used for pages not yet measured.
	 */
	private final int screenHeight;

	public ParallaxPageTransformer(Context context)
	{
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void transformPage(View page, float position)
	{
		int height = page.getHeight() > 0 ? page.getHeight() : screenHeight;

		// Cancels the pager's horizontal slide, so the page stays in the same column.
		page.setTranslationX(page.getWidth() * -position);

		// Position 0 is on screen, -1 is one page above and 1 one page below.
		float translationY = position * height;
		if (position > 0)
		{
			translationY *= PARALLAX_FACTOR;
		}
		page.setTranslationY(translationY);
	}
}
