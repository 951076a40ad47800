/*
 * Carries the prompt and styling of the user-name registration step, tied to EnterNameFragment by
 * ComponentHandlerMapping. Its four colours start as new Color objects and are returned as
 * objects, not as ints.
 */
package com.daltaro.model.registration.registration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Color;
import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.Font;
import com.daltaro.model.Screen;
import com.daltaro.registration.username.EnterNameFragment;

/**
 * The registration step that asks for a user name: its prompt and styling.
 */
@ComponentHandlerMapping(EnterNameFragment.class)
public class RegistrationName extends Screen
{
	private static final long serialVersionUID = 4319470136932121751L;

	private String prompt;
	/**
	 * The default keeps getColorText from returning null when color.text is missing from the data.
	 */
	@JsonProperty("color.text")
	private Color colorText = new Color();
	@JsonProperty("color.text.placeholder")
	private Color colorTextPlaceholder = new Color();
	@JsonProperty("color.accent.secondary")
	private Color colorAccentSecondary = new Color();
	@JsonProperty("color.text.secondary")
	private Color colorTextSecondary = new Color();
	/**
	 * The fonts have no default, so a missing key leaves their getters returning null.
	 */
	@JsonProperty("font.label1")
	private Font fontLabel1;
	@JsonProperty("font.heading1")
	private Font fontHeading1;

	public String getPrompt()
	{
		return prompt;
	}

	public Color getColorText()
	{
		return colorText;
	}

	public Color getColorTextPlaceholder()
	{
		return colorTextPlaceholder;
	}

	public Color getColorAccentSecondary()
	{
		return colorAccentSecondary;
	}

	public Color getColorTextSecondary()
	{
		return colorTextSecondary;
	}

	public Font getFontLabel1()
	{
		return fontLabel1;
	}

	public Font getFontHeading1()
	{
		return fontHeading1;
	}
}
