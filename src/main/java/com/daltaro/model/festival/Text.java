package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * The text of a text post or text preview.
 */
public class Text extends Entity
{
	private static final long serialVersionUID = -4515310956472608626L;

	private String data;

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}
}
