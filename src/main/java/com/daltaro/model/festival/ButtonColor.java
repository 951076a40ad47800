/*
 * Describes a text button drawn with colours only. The dotted JSON keys map onto the fields, and
 * each colour getter turns its stored Color into an int through Color.colorOf, so callers get ints
 * rather than Color objects.
 */
package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Color;
import com.daltaro.model.Component;
import com.daltaro.model.Font;

/**
 * A text button drawn with colours only: text, font, foreground, background and border.
 */
public class ButtonColor extends Component
{
	private static final long serialVersionUID = 493565378643893486L;

	private String text;
	@JsonProperty("font.text")
	private Font textFont;
	@JsonProperty("color.foreground")
	private Color foregroundColor;
	@JsonProperty("color.background")
	private Color backgroundColor;
	@JsonProperty("color.border")
	private Color colorBorder;
	/**
	 * The border width as given in the data, or 0, the int default, when the key is absent.
	 */
	@JsonProperty("width.border")
	private int widthBorder;

	public String getText()
	{
		return text;
	}

	public Font getTextFont()
	{
		return textFont;
	}

	/**
	 * The conversion runs again on every call; Color decides the result for a missing colour.
	 */
	public int getForegroundColor()
	{
		return Color.colorOf(foregroundColor);
	}

	public int getBackgroundColor()
	{
		return Color.colorOf(backgroundColor);
	}

	public int getColorBorder()
	{
		return Color.colorOf(colorBorder);
	}

	public int getWidthBorder()
	{
		return widthBorder;
	}
}
