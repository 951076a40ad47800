package com.daltaro.model.festival;

import com.daltaro.model.Component;
import com.daltaro.model.Tracking;

/**
 * An entry of the composer's flow menu; its title names the flow ("GIF", "GIFTRAY",
 * "STICKERTRAY", "NATIVECAMERA"...).
 */
public class ComposerItem extends Component
{
	private static final long serialVersionUID = -558619977976436964L;

	private String title;

	public String getTitle()
	{
		return title;
	}

	public Tracking getTracking()
	{
		return trackingOf(this);
	}
}
