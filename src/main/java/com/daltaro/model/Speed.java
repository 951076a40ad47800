package com.daltaro.model;

/**
 * Playback speed data of a legacy asset.
 */
public class Speed extends Entity
{
	private static final long serialVersionUID = 3986740139300478104L;
}
