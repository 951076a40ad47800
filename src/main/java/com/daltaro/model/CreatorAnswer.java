package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The server's answer to a creator's Q&A answer post.
 */
public class CreatorAnswer extends Entity
{
	private static final long serialVersionUID = -8617364993434049911L;

	@JsonProperty("creator_answer_id")
	private String creatorAnswerId;

	public String getCreatorAnswerId()
	{
		return creatorAnswerId;
	}
}
