package com.daltaro.model;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.daltaro.AppUtils;

/**
 * A push message received from the server, read from the extras of the push intent: "subject",
 * "body", "deeplink", "media_preview_url" and "notification_id".
 */
public class PushNotification extends Entity
{
	private static final long serialVersionUID = -1488402716009063592L;

	static final String KEY_SUBJECT = "subject";
	static final String KEY_BODY = "body";
	static final String KEY_DEEP_LINK = "deeplink";
	static final String KEY_MEDIA_PREVIEW_URL = "media_preview_url";
	static final String KEY_NOTIFICATION_ID = "notification_id";

	private String subject;
	private String body;
	private String deepLink;
	private String mediaPreviewUrl;
	private String notificationId;

	/**
	 * @return the notification, or null when there are no extras.
	 */
	@Nullable
	public static PushNotification fromBundle(@Nullable Bundle extras)
	{
		if (extras == null)
		{
			return null;
		}
		PushNotification notification = new PushNotification();
		notification.subject = extras.getString(KEY_SUBJECT);
		notification.body = extras.getString(KEY_BODY);
		notification.deepLink = extras.getString(KEY_DEEP_LINK);
		notification.mediaPreviewUrl = extras.getString(KEY_MEDIA_PREVIEW_URL);
		notification.notificationId = extras.getString(KEY_NOTIFICATION_ID);
		return notification;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getBody()
	{
		return body;
	}

	/**
	 * @return the link the notification opens, or null when it has none.
	 */
	@Nullable
	public DeepLink getDeepLink()
	{
		return AppUtils.isEmpty(deepLink) ? null : new DeepLink(deepLink);
	}

	public String getMediaPreviewUrl()
	{
		return mediaPreviewUrl;
	}

	public String getNotificationId()
	{
		return notificationId;
	}
}
