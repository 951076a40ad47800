package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * The URL of a link preview.
 */
public class UserUrl extends Entity
{
	private static final long serialVersionUID = 755341968383901476L;

	private String data;

	public String getData()
	{
		return data;
	}
}
