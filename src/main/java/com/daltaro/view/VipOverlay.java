package com.daltaro.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.vip.VipManager;

/**
 * Covers a VIP room with a lock while the user has no active VIP subscription. The overlay takes
 * every touch, so the room below cannot be used, and a tap on it opens the pay gate.
 */
public class VipOverlay implements View.OnClickListener
{
	/**
	 * The access type the pay gate assumes when none is given.
	 */
	private static final int ACCESS_TYPE = 2;
	private static final int OVERLAY_COLOR = Color.argb(230, 0, 0, 0);

	/**
	 * @param container the room's overlay frame; left hidden for rooms open to everyone and for
	 *                  VIP users
	 * @param isVip     whether the room is for VIP users only
	 */
	public VipOverlay(FrameLayout container, boolean isVip)
	{
		if (container == null)
		{
			return;
		}

		if (isVip && VipManager.shouldShowPaygate())
		{
			showLock(container);
		}
		else
		{
			container.setVisibility(View.GONE);
		}
	}

	private void showLock(FrameLayout container)
	{
		Context context = container.getContext();

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView lock = new ImageView(context);
		lock.setImageResource(android.R.drawable.ic_lock_lock);
		content.addView(lock);

		TextView message = new TextView(context);
		message.setText(R.string.vip_overlay_message);
		message.setTextColor(Color.WHITE);
		message.setGravity(Gravity.CENTER);
		content.addView(message);

		container.addView(content, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		container.setBackgroundColor(OVERLAY_COLOR);
		container.setClickable(true);
		container.setOnClickListener(this);
		container.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		VipManager.launchPaygate(v.getContext(), ACCESS_TYPE);
	}
}
