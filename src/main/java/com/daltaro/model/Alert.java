package com.daltaro.model;

/**
 * A scheduled alert, as created on the server.
 */
public class Alert extends Entity
{
	private static final long serialVersionUID = 3549304847971001837L;
}
