/*
 * Static helpers that point a Fresco SimpleDraweeView at an image. A URL or uri becomes a new
 * controller, while a bitmap or drawable resource is shown as the placeholder of a controller with
 * no uri. setBorderColor rebuilds the rounding settings as a circle.
 */
package com.daltaro.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader
{
	public static void loadUrl(String url, SimpleDraweeView view)
	{
		// A null URL leaves the view unchanged.
		if (url != null)
		{
			loadUri(Uri.parse(url), view);
		}
	}

	public static void loadUri(Uri uri, SimpleDraweeView view)
	{
		// Animated images start playing as soon as they load.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
		view.setController(controller);
	}

	public static void loadBitmap(Bitmap bitmap, SimpleDraweeView view)
	{
		Resources resources = view.getContext().getResources();
		BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
		// The controller has no uri, so nothing replaces the placeholder that holds the bitmap.
		DraweeController controller = Fresco.newDraweeControllerBuilder().build();
		view.setController(controller);
		view.getHierarchy().setPlaceholderImage(bitmapDrawable);
	}

	public static void loadPlaceholder(int drawableId, SimpleDraweeView view)
	{
		DraweeController controller = Fresco.newDraweeControllerBuilder().build();
		view.setController(controller);
		view.getHierarchy().setPlaceholderImage(drawableId);
	}

	public static void setBorderColor(int border, SimpleDraweeView view)
	{
		RoundingParams roundingParams = new RoundingParams();

		// Only the old border width is kept. Other rounding settings are replaced, and the view is
		// always made circular.
		RoundingParams origRoundingParams = view.getHierarchy().getRoundingParams();

		if (origRoundingParams != null)
		{
			roundingParams.setBorderWidth(origRoundingParams.getBorderWidth());
		}

		roundingParams.setBorderColor(border);
		roundingParams.setRoundAsCircle(true);

		view.getHierarchy().setRoundingParams(roundingParams);
	}
}
