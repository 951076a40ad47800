package com.daltaro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is cut out of its background: the glyphs are clear, so whatever lies
 * behind the view shows through them. The text color's alpha sets how clear the glyphs are.
 */
public class ClearTextView extends TextView
{
	public ClearTextView(Context context)
	{
		this(context, null);
	}

	public ClearTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Background and text share one layer, so the text erases only this view's background.
		int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
