/*
 * Holds the URL of the error analytics endpoint, read from the key error.analytics.URL and
 * returned unchanged, or null when absent.
 */
package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;

/**
 * URLs of the app-wide reporting endpoints.
 */
public class TrackingResources extends Entity
{
	private static final long serialVersionUID = -3340883404650780016L;

	@JsonProperty("error.analytics.URL")
	private String errorAnalyticsUrl;

	public String getErrorAnalyticsUrl()
	{
		return errorAnalyticsUrl;
	}
}
