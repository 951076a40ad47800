/*
 * Holds a template's preview as Jackson deserializes it: a type, raw data, a background image, a
 * list of assets and a background color. The color stays a string and is converted on each read.
 */
package com.daltaro.model;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Represents the preview information in a template
 */
@Deprecated
public class Preview extends Entity
{
	private static final long serialVersionUID = 5540494166828894908L;

	private Type type;
	private String data;

	/**
	 * The JSON keys are snake_case, so this mapping and the one on backgroundColor are needed for
	 * these fields to be filled.
	 */
	@JsonProperty("background_image")
	private String backgroundImage;

	private List<PreviewAsset> assets;

	@JsonProperty("background_color")
	private String backgroundColor;

	/**
	 * Null when the JSON has no assets entry, because Jackson then leaves the field unset.
	 */
	@Nullable
	public List<PreviewAsset> getAssets()
	{
		return assets;
	}

	public void setAssets(final List<PreviewAsset> assets)
	{
		this.assets = assets;
	}

	public Type getType()
	{
		return type;
	}

	public String getData()
	{
		return data;
	}

	public String getBackgroundImage()
	{
		return backgroundImage;
	}

	/**
	 * @return An Integer representation of the hex color value
	 * @throws Asset.InvalidColorException Exception for an invalid color
	 */
	public int getBackgroundColor() throws Asset.InvalidColorException
	{
		// Conversion runs on every call, so a malformed color string surfaces here as
		// InvalidColorException, not during parsing.
		return Asset.convertColorString(backgroundColor);
	}

	@Override
	public String toString()
	{
		return "Preview{"
				+ "type=" + type
				+ ", data='" + data + '\''
				+ ", backgroundImage='" + backgroundImage + '\''
				+ ", assets=" + assets
				+ ", backgroundColor='" + backgroundColor + '\''
				+ '}';
	}
}
