/*
 * Holds a stage alert read from JSON: the content the main stage should show, the server time, the
 * start time, and a nested metadata block with the alert's name and the rule that produced it.
 * JsonProperty maps the snake-case keys onto the fields. There are no setters, so the values are
 * filled only by deserialization.
 */
package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Tells the main stage which content to show and since when.
 */
public class MainStageAlert extends Entity
{
	private static final long serialVersionUID = -3719565993046316880L;

	@JsonProperty("content_id")
	private String contentId;

	/**
	 * Both times are primitives, so they stay 0 when the JSON omits them.
	 */
	@JsonProperty("server_time")
	private long serverTime;

	@JsonProperty("start_time")
	private long startTime;

	@JsonProperty("metadata")
	private MetaDataStageAlert metaDataStageAlert;

	public String getContentId()
	{
		return contentId;
	}

	public long getServerTime()
	{
		return serverTime;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public MetaDataStageAlert getMetaDataStageAlert()
	{
		return metaDataStageAlert;
	}

	/**
	 * The alert's title and the rule that scheduled it.
	 */
	public static class MetaDataStageAlert extends Entity
	{
		private static final long serialVersionUID = 1473593405224154591L;

		private String name;

		@JsonProperty("rule_evaluated")
		private String ruleEvaluated;

		public String getName()
		{
			return name;
		}

		public String getRuleEvaluated()
		{
			return ruleEvaluated;
		}
	}
}
