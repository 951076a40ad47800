package com.daltaro.model;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * An app link such as "scheme://room/ROOM_ID?contentID=ID": the host is its type ("profile",
 * "content", "window", "room", "vipSubscription"...) and the path segments are its arguments.
 */
public class DeepLink
{
	private final Uri uri;

	public DeepLink(@NonNull Uri uri)
	{
		this.uri = uri;
	}

	public DeepLink(@NonNull String uri)
	{
		this(Uri.parse(uri));
	}

	public Uri getUri()
	{
		return uri;
	}

	/**
	 * The host of the link, "" when it has none.
	 */
	@NonNull
	public String getDeepLinkType()
	{
		String host = uri.getHost();
		return host == null ? "" : host;
	}

	public List<String> getSegments()
	{
		return uri.getPathSegments();
	}

	@Override
	public String toString()
	{
		return "DeepLink{" + uri + '}';
	}
}
