/*
 * Describes one quick-tour page from the template: a background, two buttons, an indicator image,
 * and a label with its own text, font and color. Dotted keys such as "text.label" are single JSON
 * property names, not nested paths.
 */
package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.festival.Button;

/**
 * One page of the quick tour shown after registration.
 */
public class QuickTour extends Component
{
	private static final long serialVersionUID = -670470405745124520L;

	private Background background;
	private Button buttonExploreFirst;
	private Button buttonGoVip;
	private TemplateImage imageIndicator;
	@JsonProperty("text.label")
	private String labelText;
	@JsonProperty("font.label")
	private Font labelFont;
	@JsonProperty("color.label")
	private Color labelColor;

	public Background getBackground()
	{
		return background;
	}

	public Button getButtonExploreFirst()
	{
		return buttonExploreFirst;
	}

	public Button getButtonGoVip()
	{
		return buttonGoVip;
	}

	public TemplateImage getImageIndicator()
	{
		return imageIndicator;
	}

	public String getLabelText()
	{
		return labelText;
	}

	public Font getLabelFont()
	{
		return labelFont;
	}

	/**
	 * Returns an int converted by Color.colorOf on each call, not the stored Color object.
	 */
	public int getLabelColor()
	{
		return Color.colorOf(labelColor);
	}

	/**
	 * Tracking is not a field here. It is looked up by passing this page to the inherited
	 * trackingOf.
	 */
	public Tracking getTracking()
	{
		return trackingOf(this);
	}
}
