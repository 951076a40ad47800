package com.daltaro.model;

/**
 * A node of a legacy sequence.
 */
public class Node extends Entity
{
	private static final long serialVersionUID = -3729433036389838249L;
}
