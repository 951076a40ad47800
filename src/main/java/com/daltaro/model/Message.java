package com.daltaro.model;

/**
 * A legacy message.
 */
public class Message extends Entity
{
	private static final long serialVersionUID = -2966784405999320238L;
}
