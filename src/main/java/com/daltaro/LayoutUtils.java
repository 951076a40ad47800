/*
 * Provides screen-size and aspect-ratio helpers, width-based asset selection and drawable
 * builders. Screen metrics are read from the application context once, on first use, and then
 * cached. A measured frame ratio is snapped to one of nine supported ratios; getAspectRatioFactor
 * and getAspectRatioDimensions turn such a pair into a fixed factor or a pixel size.
 * findClosestWidthAsset drives getSmallestAsset and getAssetNearest640.
 */
package com.daltaro;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.daltaro.application.VictoriousApp;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.WidthAsset;

import java.util.List;

public class LayoutUtils
{
	/**
	 * Get the width of the attached screen.
	 *
	 * @return The screen width
	 */
	public static int getScreenWidth()
	{
		// Metrics are a snapshot taken on first use, so later rotation or resizing is not
		// reflected here.
		return ScreenMetrics.getMetrics().widthPixels;
	}

	public static int getScreenHeight()
	{
		return ScreenMetrics.getMetrics().heightPixels;
	}

	/**
	 * Only these nine exact pairs are recognised; any other pair, including unreduced ones such as
	 * 2:2, falls through to .67.
	 */
	public static float getAspectRatioFactor(int aspectX, int aspectY)
	{
		if (aspectX == 1 && aspectY == 1)
		{
			return .48f;
		}
		if (aspectX == 2 && aspectY == 3)
		{
			return .39f;
		}
		if (aspectX == 3 && aspectY == 2)
		{
			return .58f;
		}
		if (aspectX == 3 && aspectY == 4)
		{
			return .41f;
		}
		if (aspectX == 4 && aspectY == 3)
		{
			return .55f;
		}
		if (aspectX == 4 && aspectY == 5)
		{
			return .42f;
		}
		if (aspectX == 5 && aspectY == 4)
		{
			return .53f;
		}
		if (aspectX == 9 && aspectY == 16)
		{
			return .36f;
		}
		if (aspectX == 16 && aspectY == 9)
		{
			return .64f;
		}

		return .67f;
	}

	public static int[] getAspectRatioForSize(int frameWidth, int frameHeight)
	{
		// A zero height gives infinity for a positive width (snapped to 16:9) or NaN for 0/0,
		// which fails every comparison and lands on 9:16.
		final float ratio = (float) frameWidth / (float) frameHeight;
		return getClosestAspectRatio(ratio);
	}

	public static int[] getClosestAspectRatio(float ratio)
	{
		// Each threshold is the midpoint between two neighbouring ratios, e.g. (16/9 + 3/2) / 2 =
		// 1.6389, so the nearest ratio wins and exact ties go to the narrower one. 1920x1080 =
		// 1.778 gives 16:9; 1280x1024 = 1.25 gives 5:4.
		if (ratio > 1.638888889)
		{
			// 16:9
			return new int[] {16, 9};
		}
		else if (ratio > 1.416666667)
		{
			// 3:2
			return new int[] {3, 2};
		}
		else if (ratio > 1.291666667)
		{
			// 4:3
			return new int[] {4, 3};
		}
		else if (ratio > 1.125)
		{
			// 5:4
			return new int[] {5, 4};
		}
		else if (ratio > 0.9)
		{
			// 1:1
			return new int[] {1, 1};
		}
		else if (ratio > 0.775)
		{
			// 4:5
			return new int[] {4, 5};
		}
		else if (ratio > 0.7083333333)
		{
			// 3:4
			return new int[] {3, 4};
		}
		else if (ratio > 0.6145833333)
		{
			// 2:3
			return new int[] {2, 3};
		}
		else
		{
			// 9:16
			return new int[] {9, 16};
		}
	}

	/**
	 * Returns the narrowest asset at least targetWidth wide, otherwise the widest narrower one.
	 * With widths 320, 640 and 1080, target 700 gives 1080 and target 200 gives 320. Any
	 * RuntimeException raised while searching, including from the validation calls, makes the
	 * result null.
	 */
	public static <T extends WidthAsset> T findClosestWidthAsset(final int targetWidth, final List<? extends T> widthAssets)
	{
		T bestMatch = null, smallestPossibleAsset = null;

		try
		{
			if (AppUtils.isEmpty(widthAssets))
			{
				return null;
			}

			bestMatch = widthAssets.get(0);
			AppUtils.validateInvariants(bestMatch);
			// A lone element or a null first element is returned without comparing widths, so a
			// null first entry ends the search.
			if (widthAssets.size() == 1 || bestMatch == null)
			{
				return bestMatch;
			}
			else if (bestMatch.getWidth() < targetWidth)
			{
				// The first element is too narrow, so it becomes the fallback and bestMatch holds
				// only assets that reach the target.
				smallestPossibleAsset = bestMatch;
				bestMatch = null;
			}

			for (int index = 1, length = widthAssets.size(); index < length; ++index)
			{
				final T asset = widthAssets.get(index);
				AppUtils.validateInvariants(asset);
				if (asset != null)
				{
					if (asset.getWidth() >= targetWidth)
					{
						if (bestMatch == null || asset.getWidth() < bestMatch.getWidth())
						{
							bestMatch = asset;
						}
					}
					// Tracks the widest of the too-narrow assets as the fallback.
					if (asset.getWidth() < targetWidth && (smallestPossibleAsset == null || asset.getWidth() > smallestPossibleAsset.getWidth()))
					{
						smallestPossibleAsset = asset;
					}
				}
			}
			// No asset reached the target, so the widest narrower one is used.
			if (bestMatch == null)
			{
				bestMatch = smallestPossibleAsset;
			}
		}
		catch (RuntimeException e)
		{
			bestMatch = null;
		}

		return bestMatch;
	}

	/**
	 * Find the smallest provided asset, or null if no assets are provided.
	 *
	 * @param assets assets to search
	 *
	 * @return smallest asset or null
	 */
	@Nullable
	public static Asset getSmallestAsset(final List<Asset> assets)
	{
		// With a target of 0 every non-negative width qualifies, so the narrowest asset wins.
		return (Asset) findClosestWidthAsset(0, assets);
	}

	/**
	 * Get an asset with a width close to 640 pixels.
	 *
	 * @param assets assets to search
	 *
	 * @return the found asset or null if no assets is provided
	 */
	@Nullable
	public static Asset getAssetNearest640(final List<Asset> assets)
	{
		return (Asset) findClosestWidthAsset(640, assets);
	}

	/**
	 * Get a width to use that spans from the right side of the screen to a portion of the screen's width.
	 *
	 * @param fraction portion of the screen's width. Valid range is [0.0, 1.0].
	 *
	 * @return width to use in pixels
	 */
	public static int getScreenFraction(double fraction)
	{
		// Outside [0, 1] an IllegalArgumentException is thrown; inside, the product is truncated,
		// e.g. 0.5 of 1081 px gives 540.
		if (fraction < 0 || fraction > 1)
		{
			throw new IllegalArgumentException();
		}
		double width = getScreenWidth() * fraction;

		return (int) width;
	}

	/**
	 * Finds the reduced ratio for the provided width and height.
	 *
	 * @param width width of content
	 * @param height height of content
	 *
	 * @return the reduced ratio value of the content, or 0 if an invalid width/height are provided
	 */
	public static double getAspectRatioValue(final int width, final int height)
	{
		final double result;
		if (width > 0 && height > 0)
		{
			// For 1920x1080 the gcd is 120, giving 16/9 = 1.777...
			final int gcd = AppUtils.gcd(width, height);
			final int w = width / gcd;
			final int h = height / gcd;
			result = (double) w / h;
		}
		else
		{
			// invalid width/height
			result = 0;
		}

		return result;
	}

	public static int[] getAspectRatioDimensions(int aspectX, int aspectY)
	{
		// A pair not listed below keeps {-1, -1}. Each listed size keeps its ratio, e.g. 294x441
		// is 2:3.
		int[] dimens = {-1, -1};

		if (aspectX == 1 && aspectY == 1)
		{
			dimens[0] = 360;
			dimens[1] = 360;  // 1:1
		}
		else if (aspectX == 2 && aspectY == 3)
		{
			dimens[0] = 294;
			dimens[1] = 441;  // 2:3
		}
		else if (aspectX == 3 && aspectY == 2)
		{
			dimens[0] = 441;
			dimens[1] = 294;  // 3:2
		}
		else if (aspectX == 3 && aspectY == 4)
		{
			dimens[0] = 312;
			dimens[1] = 416;  // 3:4
		}
		else if (aspectX == 4 && aspectY == 3)
		{
			dimens[0] = 416;
			dimens[1] = 312;  // 4:3
		}
		else if (aspectX == 4 && aspectY == 5)
		{
			dimens[0] = 320;
			dimens[1] = 400;  // 4:5
		}
		else if (aspectX == 5 && aspectY == 4)
		{
			dimens[0] = 400;
			dimens[1] = 320;  // 5:4
		}
		else if (aspectX == 9 && aspectY == 16)
		{
			dimens[0] = 270;
			dimens[1] = 480;  // 9:16
		}
		else if (aspectX == 16 && aspectY == 9)
		{
			dimens[0] = 480;
			dimens[1] = 270;  // 16:9
		}

		return dimens;
	}

	public static GradientDrawable createBorderedBackground(@ColorInt int backgroundColor,
															@ColorInt int borderColor)
	{
		final GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setColor(backgroundColor);
		background.setStroke(UiHelper.dpOne, borderColor);
		// Eight values are x/y radius pairs for the four corners, each 3 dp.
		background.setCornerRadii(new float[]{
				UiHelper.dpThree, UiHelper.dpThree,
				UiHelper.dpThree, UiHelper.dpThree,
				UiHelper.dpThree, UiHelper.dpThree,
				UiHelper.dpThree, UiHelper.dpThree
		});

		return background;
	}

	public static GradientDrawable createVerticalGradient(Context context, int startColor, int endColor)
	{
		// Here the arguments are color resource ids resolved through the context, whereas
		// createHorizontalGradient takes ready color ints.
		int[] colors = {
				ContextCompat.getColor(context, startColor),
				ContextCompat.getColor(context, endColor)
		};
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

		return gradient;
	}

	public static GradientDrawable createHorizontalGradient(final int startColor, final int endColor)
	{
		int[] colors = {
				startColor,
				endColor
		};
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

		return gradient;
	}

	public static int dpToPixels(final DisplayMetrics metrics, final int dp)
	{
		// The result is truncated, e.g. 3 dp at density 1.5 gives 4.5, which becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	/**
	 * MetricsHolder is initialised only when getMetrics first touches it, so the window manager is
	 * queried once, lazily, with class initialisation making that single setup thread-safe.
	 */
	@VisibleForTesting	// package private
	static class ScreenMetrics extends DisplayMetrics
	{
		static class MetricsHolder
		{
			static final DisplayMetrics metrics;

			static
			{
				DisplayMetrics displayMetrics = new DisplayMetrics();
				// This requires the application context to be available by the first call to
				// getScreenWidth or getScreenHeight.
				WindowManager windowManager = (WindowManager) VictoriousApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
				windowManager.getDefaultDisplay().getMetrics(displayMetrics);
				metrics = displayMetrics;
			}
		}

		public static DisplayMetrics getMetrics()
		{
			return MetricsHolder.metrics;
		}
	}
}
