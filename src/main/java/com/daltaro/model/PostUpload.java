package com.daltaro.model;

/**
 * A post waiting to be uploaded (text or media). It keeps the room it was first sent to, so that a
 * retry from its notification, which names none, goes there again.
 */
public abstract class PostUpload extends Entity
{
	private static final long serialVersionUID = 3419052227471842361L;

	private String roomId;

	/**
	 * The room to post to: the given one, which is kept, or the kept one when none is given.
	 */
	public String roomFor(String roomId)
	{
		if (roomId != null)
		{
			this.roomId = roomId;
		}
		return this.roomId;
	}
}
