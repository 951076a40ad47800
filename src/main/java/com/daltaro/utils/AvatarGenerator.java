/*
 * Draws a round, single-colour avatar with the user's lowercase initials on a square bitmap.
 * createAvatar uses the name "untitled" when the name is empty, gets up to two letters from
 * initials, and gets the circle colour from pickColor. pickColor recycles the TypedArray it
 * receives, so each createAvatar call obtains a fresh array and uses it once.
 */
package com.daltaro.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.VisibleForTesting;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;

public class AvatarGenerator {
	public static Bitmap createAvatar(Context context, String username, int textSize, int dimension) {
		Resources resources = context.getResources();
		Paint paint = new Paint();
		Rect bounds = new Rect();
		Canvas canvas = new Canvas();
		paint.setTypeface(UiHelper.getTypeface(UiHelper.mediumFont));
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);

		TypedArray colorOptions = resources.obtainTypedArray(R.array.default_avatar_colors);
		Bitmap avatar = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.RGB_565);

		// If we don't have a name just use "untitled".
		if (AppUtils.isEmpty(username)) {
			username = "untitled";
		}
		String initials = initials(username);

		canvas.setBitmap(avatar);
		int color = pickColor(username, colorOptions);
		paint.setColor(color);
		canvas.drawCircle(dimension / 2, dimension / 2, dimension / 2, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);

		// Only the first character is measured, and half its height is added to the centre to
		// place the baseline. For dimension 100 and a glyph 20 pixels tall, the baseline is at y
		// 60, and Paint.Align.CENTER centres the text on x 50.
		paint.getTextBounds(initials, 0, 1, bounds);
		String initialsCleaned = initials.toLowerCase();
		canvas.drawText(initialsCleaned, 0, initials.length(), dimension / 2, dimension / 2 + (bounds.bottom - bounds.top) / 2, paint);

		return avatar;
	}

	@VisibleForTesting
	static String initials(String username) {
		// Split the full name on whitespace and grab the first and last values.
		String[] names = username.split("\\s");
		String firstName = names[0];
		String lastName = names[names.length - 1];

		String firstChar = "";
		if(firstName.length() > 0) {
			firstChar = String.valueOf(firstName.charAt(0));
		}

		String secondChar = "";
		// "Ann Lee" gives "AL", while "Ann" and "Ann Ann" both give "A". A leading space makes the
		// first word empty, so " Ann Lee" gives only "L".
		if(!lastName.equals(firstName) && lastName.length() > 0) {
			secondChar = String.valueOf(lastName.charAt(0));
		}

		String initials = firstChar;
		if(!AppUtils.isEmpty(secondChar)) {
			initials += secondChar;
		}

		return initials;
	}

	@VisibleForTesting
	static int pickColor(String name, TypedArray colors) {
		// The hash is reduced modulo the array length to pick an index: a hash of 17 with five
		// colours picks entry 2. An entry that is not a colour yields white. The finally block
		// recycles the array even if getColor throws, so callers must not use the array
		// afterwards.
		int hash = Math.abs(name.hashCode()) % colors.length();
		try {
			return colors.getColor(hash, Color.WHITE);
		} finally {
			colors.recycle();
		}
	}
}
