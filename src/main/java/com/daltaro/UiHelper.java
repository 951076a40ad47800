package com.daltaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.FacebookSdk;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.Background;
import com.daltaro.model.Font;
import com.daltaro.model.InitData;
import com.daltaro.model.Model;
import com.daltaro.model.TemplateImage;
import com.daltaro.utils.CustomSpannable;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class to help initialize UI elements
 */
final public class UiHelper
{
	private static final String tag = UiHelper.class.getSimpleName();

	/**
	 * Keys are the already lower-cased names that findResourceField looks up. Values are the field
	 * names it uses instead.
	 */
	private static HashMap<String, String> iconNames = new HashMap<>();

	/**
	 * Must stay declared above the Font fields. createFont writes to it while the class
	 * initializes, and a later declaration would still be null at that point.
	 */
	private static final Map<String, Typeface> typefaceCache = new HashMap<>();

	/**
	 * Because the app context is read here, this class can only be loaded once VictoriousApp has a
	 * context. The dimension fields below depend on it.
	 */
	private static Resources resources = VictoriousApp.getAppContext().getResources();

	static
	{
		iconNames.put("createimageicon", "image_icon");
		iconNames.put("createvideoicon", "video_icon");
		iconNames.put("createpollicon", "poll_icon");
		iconNames.put("createtexticon", "text_icon");
		iconNames.put("creategificon", "gif_icon");
	}

	public static final int dpOne = resources.getDimensionPixelSize(R.dimen.dp_one);
	public static final int dpTwo = resources.getDimensionPixelSize(R.dimen.dp_two);
	public static final int dpThree = resources.getDimensionPixelSize(R.dimen.dp_three);
	public static final int dpSeven = resources.getDimensionPixelSize(R.dimen.dp_seven);
	public static final int dpFourteen = resources.getDimensionPixelSize(R.dimen.dp_fourteen);
	public static final int dpTwenty = resources.getDimensionPixelSize(R.dimen.dp_twenty);
	public static final int dpThirtyFive = resources.getDimensionPixelSize(R.dimen.dp_thirty_five);
	public static final int dpFifty = resources.getDimensionPixelSize(R.dimen.dp_fifty);
	public static final int dpSixty = resources.getDimensionPixelSize(R.dimen.dp_sixty);
	public static final int dpSeventy = resources.getDimensionPixelSize(R.dimen.dp_seventy);
	public static final int dpSeventyFive = resources.getDimensionPixelSize(R.dimen.dp_seventy_five);
	public static final int dpHundred = resources.getDimensionPixelSize(R.dimen.dp_hundred);
	public static final int chatAvatarSize = resources.getDimensionPixelSize(R.dimen.chat_avatar_size);
	public static final int avatarLarge = resources.getDimensionPixelSize(R.dimen.avatar_large);

	/**
	 * May be null. The deprecated colors below then fall back to their color resources.
	 */
	private static final InitData initData = Model.getInstance().getInitData();

	public static final Font regularFont = createFont("Roboto-Regular", 14, TypedValue.COMPLEX_UNIT_PX);
	public static final Font mediumFont = createFont("Roboto-Medium", 30, TypedValue.COMPLEX_UNIT_PX);
	public static final Font smallBoldFont = createFont("Roboto-Bold", 11, TypedValue.COMPLEX_UNIT_PX);
	public static final Font boldFont = createFont("Roboto-Bold", 14, TypedValue.COMPLEX_UNIT_PX);
	public static final Font lightFont = createFont("Roboto-Light", 15, TypedValue.COMPLEX_UNIT_PX);

	// Colors from the init data, falling back to the color resources
	@Deprecated
	public static final int linkColor = resolveColor(hasInitData() ? initData.getColorLink() : 0, R.color.link1);
	@Deprecated
	public static final int accentColor = resolveColor(hasInitData() ? initData.getColorAccent() : 0, R.color.accent1);
	@Deprecated
	public static final int secondaryAccentColor = resolveColor(hasInitData() ? initData.getColorAccentSecondary() : 0, R.color.accent2);

	@Deprecated
	private static boolean hasInitData()
	{
		return initData != null;
	}

	/*
	 If fails to load file fontName.ttf will load file fallbackName.ttf and create a Font
	 object that has fontName as a fontName and fontSize as size.
	 */
	private static Font loadFont(@Nullable Font font, int fontSize, String fallbackName)
	{
		AssetManager assets = VictoriousApp.getAppContext().getAssets();

		// A null font makes getFontName throw, which lands in the fallback branch. The fallback
		// typeface is then cached under fallbackName.
		try
		{
			String fontName = font.getFontName();
			Typeface typeface = Typeface.createFromAsset(assets, "fonts" + File.separator + fontName + ".ttf");
			// Typefaces are cached by name only, so one entry serves every size of that font.
			typefaceCache.put(fontName, typeface);
		}
		catch (RuntimeException exception)
		{
			// The cache key stays the requested name, so getTypeface on the original font finds
			// the fallback typeface. If the fallback asset fails too, that exception propagates.
			String fontName = font != null ? font.getFontName() : fallbackName;
			Typeface typeface = Typeface.createFromAsset(assets, "fonts" + File.separator + fallbackName + ".ttf");
			typefaceCache.put(fontName, typeface);

			// The replacement font carries the name and size but no complex unit.
			font = new Font();
			font.setFontName(fontName);
			font.setFontSize(fontSize);
		}

		return font;
	}

	private static Font createFont(final String fontName, final int fontSize, final int complexUnit)
	{
		Font font = new Font();
		font.setFontName(fontName);
		font.setFontSize(fontSize);
		font.setComplexUnit(complexUnit);

		return loadFont(font, fontSize, fontName);
	}

	/**
	 * An alpha byte of exactly 1 is widened to full opacity, e.g. 0x01336699 becomes 0xFF336699.
	 * Only a value of exactly 0 falls back to the resource color, so any other transparent color
	 * is kept.
	 */
	private static int resolveColor(final int iosColor, final int defaultAndroidColorRes)
	{
		int color = iosColor;
		if (Color.alpha(iosColor) == 1)
		{
			color = 0xFF000000 | iosColor;
		}
		int resolvedColor = color == 0 ? VictoriousApp.getAppResources().getColor(defaultAndroidColorRes) : color;

		return resolvedColor;
	}

	public static boolean showMessageDialog(Context context, String message)
	{
		// Shows nothing and returns false unless the context is an Activity that is neither
		// finishing nor destroyed.
		if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
		{
			return false;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		builder.setMessage(message).setPositiveButton(android.R.string.ok, null);
		final AlertDialog dialog = builder.create();

		return showDialogSafely(dialog);
	}

	public static void showConfirmDialog(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener onClickListener)
	{
		if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
		{
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		// Both buttons share one listener, which must tell them apart by the button argument it
		// receives.
		builder.setTitle(title)
				.setMessage(message)
				.setNegativeButton(R.string.cancel, onClickListener)
				.setPositiveButton(buttonText, onClickListener);
		final AlertDialog dialog = builder.create();

		showDialogSafely(dialog);
	}

	/**
	 * Do not invoke {@link Dialog#show()} directly, as it might trigger an exception in some devices
	 * @param dialog the dialog to show
	 * @return whatever the {@link Dialog#show()} was successfully done, if an exception is caught the method returns false
	 */
	public static boolean showDialogSafely(Dialog dialog)
	{
		try
		{
			dialog.show();
			return true;
		}
		catch(Exception exception)
		{
			// Any exception from show is reported and logged instead of propagating, so callers
			// only see the false result.
			AppUtils.reportAppError(900, AppUtils.getStackTrace(exception));
			Log.e(tag, AppUtils.getStackTrace(exception));
			return false;
		}
	}

	/**
	 * Applies the font type and size received as parameter and returns the
	 * TextView.
	 *
	 * @param textView The TextView that it's needed to apply a custom typeface
	 * @param font     The font type that should be applied to the TextView
	 *
	 * @return TextView TextView with typeface and typesize set
	 */
	public static TextView applyFont(TextView textView, Font font)
	{
		if (font != null)
		{
			// Loading here lets a font that never went through createFont still get its typeface.
			ensureFontLoaded(font);

			textView.setTypeface(getTypeface(font));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getFontSize());
		}

		return textView;
	}

	/**
	 * Applies the font type, size, and color received as parameter and
	 * returns TextView.
	 *
	 * @param textView The TextView that it's needed to apply a custom typeface
	 * @param font     The font type that should be applied to the TextView
	 * @param color    The text color
	 *
	 * @return TextView TextView with typeface, size and color set
	 */
	public static TextView applyFontAndColor(TextView textView, Font font, int color)
	{
		if (font != null)
		{
			ensureFontLoaded(font);

			textView.setTypeface(getTypeface(font));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getFontSize());
		}
		textView.setTextColor(color);

		return textView;
	}

	/**
	 * Applies the font type, size, and color received as parameter and
	 * returns EditText.
	 *
	 * @param editText The EditText that it's needed to apply a custom typeface
	 * @param font     The font type that should be applied to the EditText
	 * @param color    The text color
	 *
	 * @return EditText EditText with typeface, size and color set
	 */
	public static EditText applyFontAndColor(EditText editText, Font font, int color)
	{
		if (font != null)
		{
			ensureFontLoaded(font);

			editText.setTypeface(getTypeface(font));
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getFontSize());
		}
		editText.setTextColor(color);

		return editText;
	}

	private static void ensureFontLoaded(Font font)
	{
		String fontName = font.getFontName();

		// Only non-empty names that are not yet cached are loaded. The checks run in order, so a
		// name containing both "medium" and "bold" gets the Medium fallback. The size 22 only
		// affects the Font that loadFont returns, which is not kept; cache entries carry no size.
		if (!typefaceCache.containsKey(fontName) && !TextUtils.isEmpty(fontName))
		{
			if (fontName.toLowerCase().contains("regular"))
			{
				loadFont(font, 22, "Roboto-Regular");
			}
			else if (fontName.toLowerCase().contains("medium"))
			{
				loadFont(font, 22, "Roboto-Medium");
			}
			else if (fontName.toLowerCase().contains("bold"))
			{
				loadFont(font, 22, "Roboto-Bold");
			}
			else    // Otherwise it is Light
			{
				loadFont(font, 22, "Roboto-Light");
			}
		}
	}

	public static Typeface getTypeface(Font font)
	{
		// Returns null for a font whose name has never been loaded.
		return typefaceCache.get(font.getFontName());
	}

	public static Bitmap decodeScaledBitmap(File file)
	{
		// Scales so both decoded sides stay at least avatarLarge pixels. RGB_565 uses two bytes
		// per pixel and keeps no transparency.
		return decodeSampledBitmap(file, avatarLarge, avatarLarge, Bitmap.Config.RGB_565);
	}

	public static String toDrawableUri(String avatarName)
	{
		return avatarName != null ? "drawable://" + getDrawableByName(avatarName) : null;
	}

	public static Bitmap decodeBitmap(File imageFile)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 halves memory compared to ARGB_8888 but drops any alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
	}

	private static Bitmap decodeSampledBitmap(final File file,
											  final int reqWidth, final int reqHeight,
											  final Bitmap.Config preferredConfig)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills in the image dimensions; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = preferredConfig;

		// With inJustDecodeBounds back to false, this call allocates the subsampled bitmap. Left
		// true, it would again return no bitmap.
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	// LARGEST POWER OF TWO: calculate the largest inSampleSize value that is a power of 2 and keeps both height and width larger than the requested
	@VisibleForTesting	// package private
	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Doubles while both halved sides stay above the request, so the decoded sides never drop
		// below the requested size. Example: 4000x3000 with a 500x500 request gives halves
		// 2000x1500. Steps 1 and 2 pass, but at 4, 1500/4 = 375 is not above 500, so the result is
		// 4 and the decode is 1000x750. Sizes not above the request give 1.
		int inSampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;

		if (height > reqHeight || width > reqWidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Returns null for a null or missing file, or when decoding fails.
	 */
	@Nullable
	public static Bitmap decodeExistingBitmap(File bitmapFile) throws FileNotFoundException
	{
		Bitmap bitmap = null;
		if (bitmapFile != null)
		{
			if (bitmapFile.exists())
			{
				bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
			}
		}

		return bitmap;
	}

	public static void tintDrawable(Drawable drawable, int color)
	{
		if (drawable != null)
		{
			// SRC_IN keeps the drawable's alpha shape and replaces its colors. Null drawables are
			// skipped, which covers toolbars without a navigation or overflow icon.
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	public static void tintDrawables(int color, Drawable ... drawables)
	{
		int count = drawables.length;
		for (int i = 0; i < count; i++)
		{
			tintDrawable(drawables[i], color);
		}
	}

	public static void tintMenuIcons(Menu menu, int color)
	{
		int menuCount = menu.size();
		for (int i = 0; i < menuCount; i++)
		{
			tintDrawable(menu.getItem(i).getIcon(), color);
		}
	}

	public static void tintToolbar(Toolbar toolbar, int color)
	{
		tintMenuIcons(toolbar.getMenu(), color);
		tintDrawables(color,
				toolbar.getNavigationIcon(),
				toolbar.getOverflowIcon());
	}

	public static GradientDrawable createStrokedBackground(int borderSize, int cornerRadius, int borderColor, int backgroundColor)
	{
		final GradientDrawable background = new GradientDrawable();
		background.setColor(backgroundColor);
		background.setCornerRadius(cornerRadius);
		background.setStroke(borderSize, borderColor);

		return background;
	}

	public static AlphaAnimation createFadeAnimation(float fromAlpha, float toAlpha, int duration)
	{
		// Create a transparent animation
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setStartOffset(0);
		// Keeps the end alpha after the animation finishes; without it the view returns to its
		// original alpha.
		alphaAnimation.setFillAfter(true);

		return alphaAnimation;
	}

	public static int darkenColor(int color)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);

		// Lowers the HSV value by 20%, e.g. 1.0 becomes 0.8. HSVToColor returns an opaque color,
		// so any alpha in the input is dropped.
		hsv[2] *= 0.8f; // value component
		int newColor = Color.HSVToColor(hsv);

		return newColor;
	}

	@Nullable
	public static Integer getDrawableByName(final String drawableName)
	{

		return findResourceField(drawableName, R.drawable.class);
	}

	/**
	 * Try to find an int field on the provided class based on the provided string.
	 * For example, given "name", it will attempt to load a resource with the name "name".
	 *
	 * @param resourceName name of the field to look up
	 * @param clazz the class containing the field
	 *
	 * @return the int value of the field or null
	 */
	@Nullable
	private static Integer findResourceField(String resourceName, final Class<?> clazz)
	{
		if (resourceName != null)
		{
			// Lowering with Locale.US keeps the lookup independent of the device locale.
			resourceName = resourceName.toLowerCase(Locale.US);
			final String remappedName = iconNames.get(resourceName);
			if (remappedName != null)
			{
				resourceName = remappedName;
			}

			try
			{
				final Field field = clazz.getDeclaredField(resourceName);
				if (field != null)
				{
					// Only static int fields are expected; getInt ignores its argument for static
					// fields. Unknown names end up returning null.
					return field.getInt(field);
				}
			}
			catch (NoSuchFieldException | IllegalAccessException ignored)
			{
			}
		}

		return null;
	}

	/**
	 * Attempts to pick the most appropriate image for the current display density.
	 */
	public static String pickImageUrlForDensity(List<TemplateImage> images)
	{
		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) VictoriousApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);

		float density = metrics.density;
		final int index;
		// Densities 0.75, 1.0 and 1.5 use the first image, and exactly 2.0 uses the second. Every
		// other value, such as 2.625, takes the third, so the list needs at least three entries on
		// such devices.
		if ((Float.compare(density, 1.0f) == 0) || (Float.compare(density, 0.75f) == 0) || (Float.compare(density, 1.5f) == 0))
		{
			index = 0;
		}
		else if (Float.compare(density, 2.0f) == 0)
		{
			index = 1;
		}
		else
		{
			index = 2;
		}

		return images.get(index).getImageUrl();
	}

	/**
	 * Convenience method for applying font and color to a view.
	 */
	public static void styleText(final TextView textView, final Font font, final int textColor)
	{
		// Unlike applyTypeface, nothing is applied here, not even the color, when the font or its
		// name is empty.
		if (font != null && !AppUtils.isEmpty(font.getFontName()))
		{
			ensureFontLoaded(font);
			applyTypeface(textView, font);
			textView.setTextColor(textColor);
		}
	}

	/**
	 * Convenience method for applying a font to a view
	 */
	public static void applyTypeface(TextView textView, Font font)
	{
		if (font != null)
		{
			ensureFontLoaded(font);
			textView.setTypeface(getTypeface(font));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getFontSize());
		}
	}

	@Deprecated
	public static void applyBackground(final View view, final Background background)
	{
		if (background != null)
		{
			if (background instanceof Background.SolidColorBackground)
			{
				Background.SolidColorBackground solidColorBackground = (Background.SolidColorBackground) background;
				view.setBackgroundColor(solidColorBackground.getColor());
			}
		}
	}

	public static void applyStatusBarColor(final Activity activity)
	{
		// The status bar color only shows when the window draws system bar backgrounds, hence the
		// flag below.
		int color = UiHelper.darkenColor(UiHelper.accentColor);
		Window window = activity.getWindow();

		// let the window draw the system bar backgrounds:
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// finally change the color
		window.setStatusBarColor(color);
	}

	public static SpannableStringBuilder createStyledText(final Font font, final int color, final int spanStart, final int spanEnd, final CharSequence text)
	{
		// The typeface is only read from the cache, never loaded, so the font must have been
		// loaded earlier or the lookup yields null.
		Typeface typeface = UiHelper.getTypeface(font);
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		CustomSpannable boldSpan = new CustomSpannable(typeface);
		// EXCLUSIVE_INCLUSIVE makes text inserted at spanEnd take these styles, while text
		// inserted at spanStart does not. The size span treats the font size as dp.
		sb.setSpan(boldSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sb.setSpan(new AbsoluteSizeSpan(font.getFontSize(), true), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		return sb;
	}

	public static Bitmap drawableToBitmap(Context context, int drawableResourceId)
	{
		Drawable drawable = ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), drawableResourceId);
		// The drawable needs a positive intrinsic width and height; drawables without one, such as
		// plain colors, cannot be sized this way.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}
}
