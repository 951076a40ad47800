/*
 * An error code and message sent by the forum socket; only the code has a getter, while toString
 * shows both values.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * An error sent by the forum socket.
 */
public class ForumError extends Entity
{
	private static final long serialVersionUID = -2638568383698701277L;

	private int code;
	private String message;

	public int getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return "ForumError{code=" + code + ", message='" + message + "'}";
	}
}
