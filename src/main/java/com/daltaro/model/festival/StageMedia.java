package com.daltaro.model.festival;

import java.util.Map;

/**
 * What the main stage shows: the stage type (see StageMediaFactory), the media URL, a placeholder
 * image, a caption and, depending on the type, a duration in seconds (-1 for none), a link or
 * the user tags of a text post.
 */
public class StageMedia
{
	private final int stageType;
	private final String url;
	private final String placeholderUrl;
	private final String captionText;
	private final long duration;
	private final String link;
	private final Map<String, String> userTags;

	private StageMedia(int stageType, String url, String placeholderUrl, String captionText, long duration, String link, Map<String, String> userTags)
	{
		this.stageType = stageType;
		this.url = url;
		this.placeholderUrl = placeholderUrl;
		this.captionText = captionText;
		this.duration = duration;
		this.link = link;
		this.userTags = userTags;
	}

	public StageMedia(int stageType, String url, String placeholderUrl, String captionText, long duration)
	{
		this(stageType, url, placeholderUrl, captionText, duration, null, null);
	}

	public StageMedia(int stageType, String url, String placeholderUrl, String captionText, String link)
	{
		this(stageType, url, placeholderUrl, captionText, -1, link, null);
	}

	public StageMedia(int stageType, String url, String placeholderUrl, String captionText, Map<String, String> userTags)
	{
		this(stageType, url, placeholderUrl, captionText, -1, null, userTags);
	}

	public int getStageType()
	{
		return stageType;
	}

	public String getUrl()
	{
		return url;
	}


	public String getCaptionText()
	{
		return captionText;
	}

	public long getDuration()
	{
		return duration;
	}


	public Map<String, String> getUserTags()
	{
		return userTags;
	}
}
