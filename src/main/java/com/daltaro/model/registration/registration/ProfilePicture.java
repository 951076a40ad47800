/*
 * Carries the texts and styling of the profile-picture registration step, tied to
 * ProfilePictureFragment by ComponentHandlerMapping. Unlike ButtonColor, its colour getters hand
 * back Color objects rather than converted ints.
 */
package com.daltaro.model.registration.registration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Color;
import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.Font;
import com.daltaro.model.Screen;
import com.daltaro.registration.profilepicture.ProfilePictureFragment;

/**
 * The registration step that asks for a profile picture: its texts and styling.
 */
@ComponentHandlerMapping(ProfilePictureFragment.class)
public class ProfilePicture extends Screen
{
	private static final long serialVersionUID = -2507168477912236962L;

	private String screenPrompt;
	private String buttonPrompt;
	private String screenSuccessMessage;
	private String buttonSuccessMessage;
	/**
	 * Starts as a new Color, so an absent key still leaves a non-null value for the getter.
	 */
	@JsonProperty("color.text.content")
	private Color colorTextContent = new Color();
	@JsonProperty("color.link")
	private Color colorLink = new Color();
	/**
	 * The fonts have no default and stay null when their key is missing from the data.
	 */
	@JsonProperty("font.heading1")
	private Font fontHeading1;
	@JsonProperty("font.button1")
	private Font fontButton1;

	public String getScreenPrompt()
	{
		return screenPrompt;
	}

	public String getButtonPrompt()
	{
		return buttonPrompt;
	}

	public String getScreenSuccessMessage()
	{
		return screenSuccessMessage;
	}

	public String getButtonSuccessMessage()
	{
		return buttonSuccessMessage;
	}

	public Color getColorTextContent()
	{
		return colorTextContent;
	}

	public Color getColorLink()
	{
		return colorLink;
	}

	public Font getFontHeading1()
	{
		return fontHeading1;
	}

	public Font getFontButton1()
	{
		return fontButton1;
	}
}
