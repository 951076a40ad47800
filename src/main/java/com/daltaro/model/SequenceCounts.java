package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The counters of a legacy sequence.
 */
@Deprecated
public class SequenceCounts extends Entity
{
	private static final long serialVersionUID = -3409651564226010232L;

	@JsonProperty("likes")
	private int likeCount;

	public void incrementLikeCount()
	{
		likeCount++;
	}

	/**
	 * Never goes below zero.
	 */
	public void decrementLikeCount()
	{
		if (likeCount > 0)
		{
			likeCount--;
		}
	}
}
