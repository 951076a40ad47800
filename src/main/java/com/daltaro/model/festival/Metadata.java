package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;

/**
 * What a room shows of a content item: title, description and whether it is featured.
 */
public class Metadata extends Entity
{
	private static final long serialVersionUID = 1416308297056363238L;

	private String title;
	private String description;

	@JsonProperty("is_featured")
	private boolean featured;

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isFeatured()
	{
		return featured;
	}
}
