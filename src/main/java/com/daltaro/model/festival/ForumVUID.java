package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * The id of a sent socket message: the sender's source id and its sequence number.
 */
public class ForumVUID extends Entity
{
	private static final long serialVersionUID = -2761331360416687692L;

	private int sequence;
	private String source;

	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public void setSource(String source)
	{
		this.source = source;
	}
}
