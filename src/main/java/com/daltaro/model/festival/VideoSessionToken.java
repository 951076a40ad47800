package com.daltaro.model.festival;

import com.daltaro.model.Entity;

/**
 * The reply of the live-stream video token request.
 */
public class VideoSessionToken extends Entity
{
	private static final long serialVersionUID = -2401088160555048665L;
}
