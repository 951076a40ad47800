package com.daltaro.model;

/**
 * What the app shows while no event is on.
 */
public class DormantStatement extends Entity
{
	private static final long serialVersionUID = 7013341121188524956L;
}
