/*
 * Holds one socket token string, set only from data since no setter exists.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * A chat (socket) token.
 */
public class Token extends Entity
{
	private static final long serialVersionUID = 2227102765751468474L;

	private String token;

	public String getToken()
	{
		return token;
	}
}
