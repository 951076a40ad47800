package com.daltaro.model;

/**
 * The creators entry of the legacy list menu.
 */
public class Creators extends Entity
{
	private static final long serialVersionUID = -2967103747284089197L;
}
