/*
 * Wraps the list of stickers in the sticker tray reply, read from the JSON key stickers and
 * returned as stored.
 */
package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The reply of the sticker tray request.
 */
public class Stickers extends Entity
{
	private static final long serialVersionUID = 1305809565081020448L;

	@JsonProperty("stickers")
	private List<Sticker> stickers;

	public List<Sticker> getStickers()
	{
		return stickers;
	}
}
