package com.daltaro.model;

/**
 * The app owner (creator) named by the template.
 */
public class Owner extends Entity
{
	private static final long serialVersionUID = 7587775425509132795L;
}
