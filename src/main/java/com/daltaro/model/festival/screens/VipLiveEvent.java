/*
 * Styles the question-and-answer overlay of a VIP live event. Fonts, texts and the gradient
 * background are returned as stored. Each colour getter converts its Color to an int on every
 * call, through the statically imported colorOf, so no Color object leaves this class. Every field
 * except the gradient background is bound to a dotted JSON key.
 */
package com.daltaro.model.festival.screens;

import static com.daltaro.model.Color.colorOf;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Background;
import com.daltaro.model.Color;
import com.daltaro.model.Entity;
import com.daltaro.model.Font;

/**
 * Styling of the VIP live event's question and answer overlay.
 */
public class VipLiveEvent extends Entity
{
	private static final long serialVersionUID = -254312779151555420L;

	@JsonProperty("font.question")
	private Font fontQuestion;
	@JsonProperty("font.user")
	private Font fontUser;
	@JsonProperty("font.live.label")
	private Font fontLiveLabel;
	@JsonProperty("font.response")
	private Font fontResponse;
	@JsonProperty("color.question")
	private Color colorQuestion;
	@JsonProperty("color.user.says")
	private Color colorUserSays;
	@JsonProperty("color.live.label")
	private Color colorLiveLabel;
	@JsonProperty("color.response")
	private Color colorResponse;
	/**
	 * A plain colour for the response, separate from responseGradientBackground, which has no JSON
	 * key annotation and so is matched by its property name.
	 */
	@JsonProperty("response.background.color")
	private Color responseBackgroundColor;
	@JsonProperty("avatar.border.color")
	private Color avatarBorderColor;
	/**
	 * A template with %%USERNAME%% for the asking user's name.
	 */
	@JsonProperty("text.user.says")
	private String textUserSays;
	@JsonProperty("text.live.label")
	private String textLiveLabel;
	private Background responseGradientBackground;

	public Font getFontQuestion()
	{
		return fontQuestion;
	}

	public Font getFontUser()
	{
		return fontUser;
	}

	public Font getFontLiveLabel()
	{
		return fontLiveLabel;
	}

	public Font getFontResponse()
	{
		return fontResponse;
	}

	/**
	 * The int comes from colorOf on each call and is never cached, so a changed Color field is
	 * picked up at once.
	 */
	public int getColorQuestion()
	{
		return colorOf(colorQuestion);
	}

	public int getColorUserSays()
	{
		return colorOf(colorUserSays);
	}

	public int getColorLiveLabel()
	{
		return colorOf(colorLiveLabel);
	}

	public int getColorResponse()
	{
		return colorOf(colorResponse);
	}

	public int getResponseBackgroundColor()
	{
		return colorOf(responseBackgroundColor);
	}

	public int getAvatarBorderColor()
	{
		return colorOf(avatarBorderColor);
	}

	/**
	 * Returned raw with the placeholder still in it; filling in the user name is left to the
	 * caller.
	 */
	public String getTextUserSays()
	{
		return textUserSays;
	}

	public String getTextLiveLabel()
	{
		return textLiveLabel;
	}

	public Background getResponseGradientBackground()
	{
		return responseGradientBackground;
	}
}
