package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * The engagement totals of a content item.
 */
public class TotalEngagements extends Entity
{
	private static final long serialVersionUID = 1376937028507318995L;

	private int likes;

	public int getLikes()
	{
		return likes;
	}

	public void setLikes(int likes)
	{
		this.likes = likes;
	}
}
