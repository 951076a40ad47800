package com.daltaro.room.content;

import android.text.TextUtils;
import android.view.View;

import com.daltaro.model.Font;
import com.daltaro.model.room.Room;

/**
 * Toolbar header of a room: title and description with their fonts and colors, read once from the
 * room. An empty description is hidden (GONE).
 */
public class RoomHeader
{
	public final String title;
	public final String description;
	public final int descriptionVisibility;
	public final Font titleFont;
	public final int titleColor;
	public final Font descriptionFont;
	public final int descriptionColor;

	public RoomHeader(Room room)
	{
		title = room.getTitle();
		description = room.getDescription();
		descriptionVisibility = TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE;
		titleFont = room.getTitleFont();
		titleColor = room.getTitleColor_2();
		descriptionFont = room.getDescriptionFont();
		descriptionColor = room.getDescriptionColor_2();
	}
}
