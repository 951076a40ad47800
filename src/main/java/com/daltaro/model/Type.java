package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The kind of a legacy preview or asset, written in JSON as its lower-case value.
 */
@Deprecated
public enum Type
{
	IMAGE("image"),
	VIDEO("video"),
	GIF("gif"),
	TEXT("text"),
	MEDIA("media"),
	URL("url"),
	UNKNOWN("unknown");

	private final String value;

	Type(String value)
	{
		this.value = value;
	}

	@JsonValue
	public String toValue()
	{
		return value;
	}

	/**
	 * The type of the given value, in any letter case; UNKNOWN for any other value.
	 */
	@JsonCreator
	public static Type forValue(String value)
	{
		for (Type type : values())
		{
			if (type.value.equalsIgnoreCase(value))
			{
				return type;
			}
		}
		return UNKNOWN;
	}
}
