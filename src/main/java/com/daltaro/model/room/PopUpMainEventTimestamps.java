package com.daltaro.model.room;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.model.Entity;

/**
 * Start and end (server time in milliseconds, as strings) of the main event during which the
 * pop-up runs.
 */
public class PopUpMainEventTimestamps extends Entity
{
	private static final long serialVersionUID = -3440687907792711796L;

	@JsonProperty("start.time")
	private String startTime;

	@JsonProperty("end.time")
	private String endTime;

	/**
	 * True when both times are set, the end is after the start and the stored server time lies
	 * between them.
	 */
	public boolean areTimestampsValid()
	{
		long now = AppUtils.getStoredLong();
		long start = AppUtils.parseLong(startTime, 0L);
		long end = AppUtils.parseLong(endTime, 0L);
		return now != 0L && start != 0L && end > start && now >= start && now < end;
	}
}
