package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * Tells the stage to clear.
 */
public class ForumClear extends Entity
{
	private static final long serialVersionUID = 1401511469337569467L;
}
