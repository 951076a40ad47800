/*
 * A plain mutable bean for one legacy preview image: its URL, a free-form type string, and its
 * width and height. Each field is read and written through its own getter and setter.
 */
package com.daltaro.model;

/**
 * One image of a legacy preview.
 */
@Deprecated
public class PreviewAsset extends Entity
{
	private static final long serialVersionUID = 4523079283374211950L;

	private String imageUrl;
	private String type;
	/**
	 * Width and height are 0 until they are set or read from JSON.
	 */
	private int width;
	private int height;

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}
}
