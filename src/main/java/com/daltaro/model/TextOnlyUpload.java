package com.daltaro.model;

/**
 * A text post waiting to be uploaded. Serializable, so a failed upload can be retried from its
 * notification.
 */
public class TextOnlyUpload extends Entity
{
	private static final long serialVersionUID = 8016187416263566011L;

	private String content;
	private String uuid;
	private String roomId;

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	/**
	 * The room this upload was first sent to, so that a retry from its notification, which names
	 * none, goes there again.
	 */
	public String getRoomId()
	{
		return roomId;
	}

	public void setRoomId(String roomId)
	{
		this.roomId = roomId;
	}
}
