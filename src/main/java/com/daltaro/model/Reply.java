package com.daltaro.model;

/**
 * A reply the user starts from a chat message: to whom and, for a quoted reply, what.
 */
public class Reply
{
	private final String userId;
	private final String username;
	private final String message;

	public Reply(String userId, String username, String message)
	{
		this.userId = userId;
		this.username = username;
		this.message = message;
	}

	/**
	 * A reply that only mentions the user.
	 */
	public Reply(String username)
	{
		this(null, username, null);
	}

	public String getUserId()
	{
		return userId;
	}

	public String getUsername()
	{
		return username;
	}

	public String getMessage()
	{
		return message;
	}
}
