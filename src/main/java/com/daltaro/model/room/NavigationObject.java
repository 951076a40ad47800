package com.daltaro.model.room;

/**
 * A navigation target from a deep link: a window (event id) or a room, optionally with a content
 * item. An empty object clears a pending target.
 */
public class NavigationObject
{
	private final String eventId;
	private final String contentId;

	public NavigationObject()
	{
		this("", "");
	}

	public NavigationObject(String windowId)
	{
		this(windowId, "");
	}

	public NavigationObject(String roomId, String contentId)
	{
		this.eventId = roomId;
		this.contentId = contentId;
	}

	/**
	 * The window or room id, "" when empty.
	 */
	public String getEventId()
	{
		return eventId;
	}

	public String getContentId()
	{
		return contentId;
	}

	@Override
	public String toString()
	{
		return "NavigationObject{eventId='" + eventId + "', contentId='" + contentId + "'}";
	}
}
