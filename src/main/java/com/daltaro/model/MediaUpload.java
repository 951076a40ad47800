package com.daltaro.model;

/**
 * A media post waiting to be uploaded: a local file (mediaData) or a remote one (a GIF picked by
 * its remote id and URL). Serializable, so a failed upload can be retried from its notification.
 */
public class MediaUpload extends PostUpload
{
	private static final long serialVersionUID = -4779307325386620431L;

	private String name;
	private String mediaData;
	private String mediaSource;
	private String remoteId;
	private String remoteUrl;
	private int remoteWidth;
	private int remoteHeight;
	private boolean isGifStyle;
	private boolean shouldUploadFile = true;
	private String uuid;
	private String parentNodeId;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The path of the local file to upload, or null.
	 */
	public String getMediaData()
	{
		return mediaData;
	}

	public void setMediaData(String mediaData)
	{
		this.mediaData = mediaData;
	}

	public void setMediaSource(String mediaSource)
	{
		this.mediaSource = mediaSource;
	}

	public String getRemoteId()
	{
		return remoteId;
	}

	public void setRemoteId(String remoteId)
	{
		this.remoteId = remoteId;
	}

	public String getRemoteUrl()
	{
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl)
	{
		this.remoteUrl = remoteUrl;
	}

	public void setRemoteWidth(int remoteWidth)
	{
		this.remoteWidth = remoteWidth;
	}

	public void setRemoteHeight(int remoteHeight)
	{
		this.remoteHeight = remoteHeight;
	}

	public void setIsGifStyle(boolean isGifStyle)
	{
		this.isGifStyle = isGifStyle;
	}

	public void setShouldUploadFile(boolean shouldUploadFile)
	{
		this.shouldUploadFile = shouldUploadFile;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	/**
	 * The content this post replies to, or null.
	 */
	public String getParentNodeId()
	{
		return parentNodeId;
	}
}
