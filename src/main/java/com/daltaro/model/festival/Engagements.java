/*
 * Engagement counters of a user, declaring no fields beyond those Entity holds.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * A user's engagement counters.
 */
public class Engagements extends Entity
{
	private static final long serialVersionUID = 2761187947371527328L;
}
