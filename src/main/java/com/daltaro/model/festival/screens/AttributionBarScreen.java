package com.daltaro.model.festival.screens;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;
import com.daltaro.model.Font;

/**
 * Styling of the attribution bar (creator name and title) on the stage.
 */
public class AttributionBarScreen extends Entity
{
	private static final long serialVersionUID = 3406040349579690165L;

	@JsonProperty("font.username")
	private Font fontUsername;

	public Font getFontUsername()
	{
		return fontUsername;
	}
}
