package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import com.daltaro.model.Model;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message of the forum socket: "TEXT" (text only) or "MEDIA" (media, maybe with text).
 */
public class ForumChat extends Entity
{
	private static final long serialVersionUID = -4489648812157732813L;

	/**
	 * Event types, one per kind of chat row.
	 */
	public static final int EVENT_TEXT = 0;
	public static final int EVENT_IMAGE = 1;
	public static final int EVENT_GIF = 2;
	public static final int EVENT_VIDEO = 3;
	public static final int EVENT_NONE = 4;

	private ForumUser user;
	private String text;
	private String type;
	private ForumMedia media;

	@SerializedName("timestamp")
	private long timeStamp;

	public ForumChat()
	{
	}

	public ForumUser getUser()
	{
		return user;
	}

	public void setUser(ForumUser user)
	{
		this.user = user;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public ForumMedia getMedia()
	{
		return media;
	}

	public void setMedia(ForumMedia media)
	{
		this.media = media;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp)
	{
		this.timeStamp = timeStamp;
	}

	/**
	 * True when the chat was written by the logged-in user.
	 */
	public boolean isOwnContent()
	{
		UserLogin login = Model.getInstance().getUserLogin();
		return login != null && user != null && login.getId() != null && login.getId().equals(user.getId());
	}

	/**
	 * The kind of row the chat needs: text, image, GIF, video, or EVENT_NONE when it is none of
	 * them.
	 */
	public int getEventType()
	{
		if ("TEXT".equalsIgnoreCase(type))
		{
			return EVENT_TEXT;
		}
		if ("MEDIA".equalsIgnoreCase(type) && media != null && media.getType() != null)
		{
			switch (media.getType().toUpperCase())
			{
				case "IMAGE":
					return EVENT_IMAGE;
				case "GIF":
					return EVENT_GIF;
				case "VIDEO":
					return EVENT_VIDEO;
				default:
					break;
			}
		}
		return EVENT_NONE;
	}

	@Override
	public String toString()
	{
		return "ForumChat{user=" + user + ", text='" + text + "', type='" + type + "', media=" + media + ", timeStamp=" + timeStamp + '}';
	}
}
