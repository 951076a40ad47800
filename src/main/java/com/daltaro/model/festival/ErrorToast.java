/*
 * Styles the error toast over a chat with a title font, a title colour and a background, each read
 * from its own JSON key.
 */
package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Background;
import com.daltaro.model.Color;
import com.daltaro.model.Entity;
import com.daltaro.model.Font;

/**
 * Styling of the error toast shown over a chat.
 */
public class ErrorToast extends Entity
{
	private static final long serialVersionUID = 4261195348542527469L;

	@JsonProperty("font.title")
	private Font fontTitle;
	@JsonProperty("color.title")
	private Color colorTitle;
	private Background background;

	public Font getFontTitle()
	{
		return fontTitle;
	}

	/**
	 * Converts the stored Color to an int through Color.colorOf each time it is called, rather
	 * than keeping the int.
	 */
	public int getColorTitle()
	{
		return Color.colorOf(colorTitle);
	}

	public Background getBackground()
	{
		return background;
	}
}
