package com.daltaro.model.room;

/**
 * A window change: the window's index, the room to show and, optionally, a content item.
 */
public class NavigationEvent
{
	private int windowIndex = -1;
	private Room room;
	private String contentId;

	public int getWindowIndex()
	{
		return windowIndex;
	}

	public void setWindowIndex(int windowIndex)
	{
		this.windowIndex = windowIndex;
	}

	public Room getRoom()
	{
		return room;
	}

	public void setRoom(Room room)
	{
		this.room = room;
	}

	public String getContentId()
	{
		return contentId;
	}

	public void setContentId(String contentId)
	{
		this.contentId = contentId;
	}
}
