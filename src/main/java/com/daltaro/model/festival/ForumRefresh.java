package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import com.google.gson.annotations.SerializedName;

/**
 * Tells the stage to load a content item, playing from the given start time.
 */
public class ForumRefresh extends Entity
{
	private static final long serialVersionUID = -1224660358281038641L;

	@SerializedName("content_id")
	private String contentId;

	@SerializedName("start_time")
	private long startTime;

	public String getContentId()
	{
		return contentId;
	}

	public long getStartTime()
	{
		return startTime;
	}
}
