/*
 * Holds the four label texts for the actions on a chat message, filled only by deserialization
 * since the class has no setters.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * The labels of the actions on a chat message.
 */
public class Actions extends Entity
{
	private static final long serialVersionUID = -2656362348891664325L;

	private String upvoteText;
	/**
	 * Label for taking back an upvote already given.
	 */
	private String unupvoteText;
	private String flagText;
	private String deleteText;

	public String getUpvoteText()
	{
		return upvoteText;
	}

	public String getUnupvoteText()
	{
		return unupvoteText;
	}

	public String getFlagText()
	{
		return flagText;
	}

	public String getDeleteText()
	{
		return deleteText;
	}
}
