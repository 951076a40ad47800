package com.daltaro.model;

import java.util.List;

/**
 * The login of the legacy model: a model.User with its session token. Kept only to read logins
 * stored by older versions (PrefsManager, CacheDatabaseHelper); festival.UserLogin is current.
 */
@Deprecated
public class UserLogin extends User
{
	private static final long serialVersionUID = -1046418223557962117L;

	private String token;
	private List<String> accounts;
	private boolean newUser;
	private String status;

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

	public boolean isNewUser()
	{
		return newUser;
	}

	public String getStatus()
	{
		return status;
	}
}
