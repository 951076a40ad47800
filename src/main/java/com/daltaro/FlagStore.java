/*
 * Keeps boolean flags by string key in one static map shared by the whole process. getFlag returns
 * the stored value, or stores and returns the default, so the first default read sticks until
 * setFlag changes it.
 */
package com.daltaro;

import java.util.HashMap;

public class FlagStore
{
	private static FlagStore instance = null;
	private static HashMap<String, Boolean> flags = new HashMap<String, Boolean>();

	private FlagStore()
	{

	}

	public static FlagStore getInstance()
	{
		if (instance == null)
		{
			instance = new FlagStore();
		}
		return instance;
	}

	public boolean getFlag(String key, boolean defaultValue)
	{
		if (flags.containsKey(key))
		{
			return flags.get(key);
		}
		else
		{
			setFlag(key, defaultValue);
			return defaultValue;
		}
	}

	public void setFlag(String key, boolean value)
	{
		flags.put(key, value);
	}
}
