package com.daltaro.model;

import java.io.Serializable;

/**
 * Base of the model classes. Serializable, because the login and the template objects are stored
 * with Java serialization.
 */
public class Entity implements Serializable
{
	private static final long serialVersionUID = 2383227564447347566L;

	public Entity()
	{
	}
}
