/*
 * A user's VIP state as one flag, read from the JSON key is_active, changeable through setIsActive
 * and false by default.
 */
package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;

/**
 * A user's VIP subscription state.
 */
public class VipData extends Entity
{
	private static final long serialVersionUID = -2155190842775929865L;

	@JsonProperty("is_active")
	private boolean isActive;

	public boolean isActive()
	{
		return isActive;
	}

	public void setIsActive(boolean isActive)
	{
		this.isActive = isActive;
	}
}
