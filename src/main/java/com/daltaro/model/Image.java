package com.daltaro.model;

/**
 * An image of a content item: its data (a URL) and MIME type.
 */
public class Image extends Entity
{
	private static final long serialVersionUID = 1150183580939931093L;

	private String data;
	private String type;

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}


	public void setType(String type)
	{
		this.type = type;
	}

	@Override
	public String toString()
	{
		return "Image{data='" + data + "', type='" + type + "'}";
	}
}
