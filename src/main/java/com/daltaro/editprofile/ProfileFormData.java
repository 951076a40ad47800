package com.daltaro.editprofile;

/**
 * One snapshot of the edit profile form: the avatar URL ("" for no new avatar), the username,
 * the three social links and the tagline.
 */
public class ProfileFormData
{
	private final String avatarUrl;
	private final String username;
	private final String twitter;
	private final String instagram;
	private final String youtube;
	private final String tagline;

	public ProfileFormData(String avatarUrl, String username, String twitter, String instagram, String youtube, String tagline)
	{
		this.avatarUrl = avatarUrl;
		this.username = username;
		this.twitter = twitter;
		this.instagram = instagram;
		this.youtube = youtube;
		this.tagline = tagline;
	}

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public String getUsername()
	{
		return username;
	}

	public String getTwitter()
	{
		return twitter;
	}

	public String getInstagram()
	{
		return instagram;
	}

	public String getYoutube()
	{
		return youtube;
	}

	public String getTagline()
	{
		return tagline;
	}
}
