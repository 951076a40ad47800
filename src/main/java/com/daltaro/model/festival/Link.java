package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * A link post: data is the URL opened (an app link or a web page) and link the id or URL it
 * points to.
 */
public class Link extends Entity
{
	private static final long serialVersionUID = 2794092341555192243L;

	private String data;
	private String link;

	public String getData()
	{
		return data;
	}

	public String getLink()
	{
		return link;
	}
}
