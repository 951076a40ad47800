package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonProperty;
/**
 * Styling of a text post on the stage.
 */
public class TextPostScreen extends Entity
{
	private static final long serialVersionUID = 6230557590536962101L;

	@JsonProperty("font.text.post")
	private Font fontTextPost;
	@JsonProperty("color.text.post")
	private Color colorTextPost;
	@JsonProperty("color.link")
	private Color colorLink;
	private String stageBackgroundImage;

	public Font getFontTextPost()
	{
		return fontTextPost;
	}

	public int getColorTextPost()
	{
		return Color.colorOf(colorTextPost);
	}

	public int getColorLink()
	{
		return Color.colorOf(colorLink);
	}

	/**
	 * The URL of the image behind the text.
	 */
	public String getStageBackgroundImage()
	{
		return stageBackgroundImage;
	}
}
