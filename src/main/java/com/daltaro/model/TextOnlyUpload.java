package com.daltaro.model;

/**
 * A text post waiting to be uploaded. Serializable, so a failed upload can be retried from its
 * notification.
 */
public class TextOnlyUpload extends PostUpload
{
	private static final long serialVersionUID = 8016187416263566011L;

	private String content;
	private String uuid;

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}
}
