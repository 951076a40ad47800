package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The logged-in user: the account returned by login or registration with its session token. Kept
 * with Java serialization in the cache database.
 */
public class UserLogin extends User
{
	private static final long serialVersionUID = 1879438438546598628L;

	private String token;
	private List<String> accounts;
	@JsonProperty("new_user")
	private boolean newUser;
	private boolean complete;

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public List<String> getAccounts()
	{
		return accounts;
	}

	public void setAccounts(List<String> accounts)
	{
		this.accounts = accounts;
	}

	public boolean isNewUser()
	{
		return newUser;
	}

	public void setNewUser(boolean newUser)
	{
		this.newUser = newUser;
	}

	public void setComplete(boolean complete)
	{
		this.complete = complete;
	}
}
