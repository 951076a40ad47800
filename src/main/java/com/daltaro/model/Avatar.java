package com.daltaro.model;

/**
 * A user's avatar image.
 */
public class Avatar extends Entity
{
	private static final long serialVersionUID = -8803785779432002722L;
}
