/*
 * Template image made of a URL, a scale and an optional set of further TemplateImage entries.
 */
package com.daltaro.model;

import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.List;

/**
 * Model for the image offered by the client
 */
public class TemplateImage extends Entity
{
	/**
	 * Serial UID
	 */
	static final long serialVersionUID = -6200039423017622415L;

	/**
	 * Reads the "imageURL" key. setAsset also accepts the "imageUrl" spelling, and both write this
	 * same field.
	 */
	@JsonProperty("imageURL")
	private String imageUrl;

	/**
	 * Left at 0 when the JSON has no "scale" key.
	 */
	private int scale;

	/**
	 * Unannotated, so it binds from "imageSet". It is null when that key is absent.
	 */
	private List<TemplateImage> imageSet;

	/**
	 * Exists only so the lowercase "imageUrl" key fills imageUrl. It behaves exactly like
	 * setImageUrl.
	 */
	@JsonSetter("imageUrl")
	public void setAsset(final String url)
	{
		imageUrl = url;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(final String url)
	{
		imageUrl = url;
	}

	public int getScale()
	{
		return scale;
	}

	@VisibleForTesting
	public void setImageSet(final List<TemplateImage> imageSet)
	{
		this.imageSet = imageSet;
	}

	public List<TemplateImage> getImageSet()
	{
		return imageSet;
	}

	@Override
	public String toString()
	{
		return "TemplateImage{"
				+ "imageUrl='" + imageUrl + '\''
				+ ", scale=" + scale
				+ ", imageSet=" + imageSet
				+ '}';
	}
}
