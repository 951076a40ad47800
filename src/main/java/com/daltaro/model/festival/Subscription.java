package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * Whether the app sells the VIP subscription.
 */
public class Subscription extends Entity
{
	private static final long serialVersionUID = 2204234154956192281L;

	private boolean enabled;

	public boolean isEnabled()
	{
		return enabled;
	}
}
