package com.daltaro.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.daltaro.UiHelper;
import com.daltaro.application.VictoriousApp;

@Deprecated
public class TemplateImageHelper
{
	/**
	 * Gets a local image by its key name.
	 *
	 * @param key Key name of requested image
	 * @return Drawable object or null if the key is not found
	 */
	@Nullable
	public static Drawable getLocalImage(final String key)
	{
		// The key is resolved through UiHelper.getDrawableByName; a null id returns null without
		// touching resources.
		final Integer resId = UiHelper.getDrawableByName(key);

		return resId != null
				? VictoriousApp.getAppContext().getResources().getDrawable(resId)
				: null;
	}

    /**
     * Get a drawable from resources.
     *
     * @param resource A resources ID
     */
    public static Drawable getLocalImage(int resource)
    {
        // An id with no matching resource makes getDrawable throw Resources.NotFoundException
        // rather than return null.
        return VictoriousApp.getAppContext().getResources().getDrawable(resource);
    }
}
