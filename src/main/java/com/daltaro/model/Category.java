package com.daltaro.model;

/**
 * The category of a legacy sequence.
 */
public class Category extends Entity
{
	private static final long serialVersionUID = 4541383292830654520L;
}
