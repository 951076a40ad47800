package com.daltaro.model;

/**
 * The stream content type of a legacy sequence.
 */
public class StreamContentType extends Entity
{
	private static final long serialVersionUID = 329483847025621673L;
}
