package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;

/**
 * What the viewing user did with a content item.
 */
public class ViewerEngagements extends Entity
{
	private static final long serialVersionUID = 2754868666869920596L;

	@JsonProperty("is_liking")
	private boolean liking;

	public boolean isLiking()
	{
		return liking;
	}

	public void setLiking(boolean liking)
	{
		this.liking = liking;
	}
}
