/*
 * Turns incoming intents and link strings into navigation. handleIntent either retries a failed
 * upload described by intent extras, or routes the intent's data URI; a logged-out user is sent to
 * login instead. routeDeepLink switches on the link type to open a profile, fetch content, publish
 * a window or room to WindowNavigationMediator after starting home, or show the VIP paygate. The
 * context is held weakly, so every action that needs it does nothing once it has been collected.
 * Content fetches report back through ViewedContentCallback, which ends in either the cinema
 * screen or home.
 */
package com.daltaro.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.AppUtils;
import com.daltaro.application.VictoriousApp;
import com.daltaro.callbacks.ViewedContentListener;
import com.daltaro.async.ForumUploadCallback;
import com.daltaro.async.MediaUploadCallback;
import com.daltaro.async.WeakCallback;
import com.daltaro.cinema.CinemaLauncher;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.DeepLink;
import com.daltaro.model.MediaUpload;
import com.daltaro.model.Model;
import com.daltaro.model.TextOnlyUpload;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.room.NavigationObject;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.net.Requests;
import com.daltaro.profilewrapper.ProfileWrapperActivity;
import com.daltaro.vip.VipManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class DeepLinkRouter implements ViewedContentListener {
	/**
	 * Weak so that a router kept alive by a pending request does not keep its activity alive.
	 */
	private WeakReference<Context> contextRef;
	private Model model;

	public static DeepLinkRouter create(Context context) {
		return new DeepLinkRouter(context);
	}

	public DeepLinkRouter(Context context) {
		this.contextRef = new WeakReference<>(context);
		this.model = Model.getInstance();
	}

	public void handleIntent(Intent intent) {
		if (intent.hasExtra("uploadResult")) {
			// A missing flag defaults to success, and a success needs no action.
			final boolean isUploadSuccess = intent.getBooleanExtra("uploadResult", true);
			final Serializable media = intent.getSerializableExtra("uploadMedia");
			final String tagName = intent.getStringExtra("uploadTagName");

			Context context = contextRef.get();
			// Only a failed upload whose media is still attached is retried.
			if (context == null || isUploadSuccess || media == null) {
				return;
			}

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (media instanceof MediaUpload) {
				// The progress notification is shown again before the upload is re-sent to the
				// media creation URL from the model's init data.
				MediaUploadCallback.showProgressNotification(context, tagName, ((MediaUpload) media).getName(), notificationManager);

				NetworkResources networkResources = model.getInitData().getNetworkResources();
				String mediaCreationUrl = networkResources.getMediaCreationURL();
				Requests.uploadComposerMedia(new ForumUploadCallback().setTagName(tagName).setMedia(media).setUploadType(0), (MediaUpload) media, mediaCreationUrl, null);

				Toast.makeText(context, R.string.publish_uploading_retry_toast, Toast.LENGTH_SHORT).show();
			} else if (media instanceof TextOnlyUpload) {
				String creationURL = ComponentFacade.getNetworkResources().getTextCreationURL();
				Requests.uploadComposerTextOnly(new MediaUploadCallback(tagName, media), (TextOnlyUpload) media, creationURL, null, null);

				Toast.makeText(context, R.string.publish_uploading_retry_toast, Toast.LENGTH_SHORT).show();
			}
		} else {
			Uri uri = intent.getData();
			// A URI with no path is ignored, even for a logged-out user.
			if (uri != null && uri.getPath() != null) {
				if (!model.isLoggedIn()) {
					AppUtils.restartToLogin();
				} else {
					routeDeepLink(new DeepLink(uri));
				}
			}
		}
	}

	public void handleUri(String uriString) {
		// Null and empty strings are dropped before a DeepLink is built.
		if (TextUtils.isEmpty(uriString)) {
			return;
		}

		routeDeepLink(new DeepLink(uriString));
	}

	public static boolean isAppLink(String link) {
		Resources resources = VictoriousApp.getAppResources();

		// Plain prefix test against the two scheme strings; a null link throws
		// NullPointerException.
		return link.startsWith(resources.getString(R.string.vthisapp))
                || link.startsWith(resources.getString(R.string.prod_scheme));
	}

	@VisibleForTesting
	void routeDeepLink(DeepLink deepLink) {
		// A switch on a String throws NullPointerException when the value is null, so
		// getDeepLinkType must return a value. Unknown types fall through and do nothing.
		switch (deepLink.getDeepLinkType()) {
			case "profile":
				openProfile(deepLink);
				break;
			case "content":
				// Only a content link needs the init data's URLs.
				openContent(deepLink, model.getInitData().getNetworkResources());
				break;
			case "window":
				openWindow(deepLink);
				break;
			case "room":
				openRoom(deepLink);
				break;
			case "vipSubscription":
				openVipSubscription();
				break;
			default:
				break;
		}
	}

	@VisibleForTesting
	void openProfile(DeepLink deepLink) {
		// The first path segment is the user id; a link without one opens nothing.
		String userId = getFirstSegment(deepLink);
		Context context = contextRef.get();
		if (context != null && !AppUtils.isEmpty(userId)) {
			startProfileActivity(context, userId);
		}
	}

	@VisibleForTesting
	void openContent(DeepLink deepLink, NetworkResources networkResources) {
		String contentId = getFirstSegment(deepLink);
		String contentUrl = networkResources.getContentFetchURL();

		UserLogin user = model.getUserLogin();
		// Without a logged-in user or a content id no fetch is made and nothing opens.
		if (user != null && !AppUtils.isEmpty(contentId)) {
			// The callback holds this router weakly, and its result decides between showing the
			// content and going home.
			Requests.getViewedContent(new ViewedContentCallback(this), contentUrl, contentId, user.getId());
		}
	}

	@VisibleForTesting
	void openWindow(DeepLink deepLink) {
		String windowId = getFirstSegment(deepLink);
		if (!AppUtils.isEmpty(windowId)) {
			// Home is started before the window id is published to the mediator.
			openHome();
			publishWindow(new NavigationObject(windowId));
		}
	}

	@VisibleForTesting
	void openRoom(DeepLink deepLink) {
		String roomId = getFirstSegment(deepLink);
		String contentId = deepLink.getUri().getQueryParameter("contentID");
		// A missing contentID query parameter becomes an empty string, so the navigation object
		// never receives null.
		if (AppUtils.isEmpty(contentId)) {
			contentId = "";
		}

		if (!AppUtils.isEmpty(roomId)) {
			openHome();
			publishRoom(new NavigationObject(roomId, contentId));
		}
	}

	@VisibleForTesting
	void openVipSubscription() {
		Context context = contextRef.get();
		if (context != null) {
			// If the paygate is not due, the link just opens home.
			if (VipManager.shouldShowPaygate()) {
				VipManager.launchPaygate(context, 2);
			} else {
				openHome();
			}
		}
	}

	private void startProfileActivity(Context context, String userId) {
		Intent profileIntent = new Intent(context, ProfileWrapperActivity.class);
		profileIntent.putExtra("user_id", userId);
		context.startActivity(profileIntent);
	}

	@Nullable
	private String getFirstSegment(DeepLink deepLink) {
		java.util.List<String> segments = deepLink.getSegments();
		// Returns null for a null or empty segment list, which every caller treats as "open
		// nothing".
		return segments == null || segments.isEmpty() ? null : segments.get(0);
	}

	private void showViewedContent(@Nullable ViewedContent result) {
		Context context = contextRef.get();
		if (context == null) {
			return;
		}

		// The router is passed as the ViewedContentListener; its onViewed opens the content in the
		// cinema screen.
		new ViewedContentTracker(this).deliverViewedContent(result);
	}

	private void showHome() {
		openHome();
	}

	private void publishWindow(NavigationObject navigationObject) {
		WindowNavigationMediator.getInstance().publishWindowDeepLink(navigationObject);
	}

	private void publishRoom(NavigationObject navigationObject) {
		WindowNavigationMediator.getInstance().publishRoomDeepLink(navigationObject);
	}

	private void openHome() {
		Context context = contextRef.get();
		if (context != null) {
			Class<?> handler = ComponentFacade.getHomeComponent().getHandler();
			Intent intent = new Intent(context, handler);
			// CLEAR_TOP with SINGLE_TOP reuses an existing home activity in the task and finishes
			// the activities above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
	}

	// ViewedContentListener implementation

	@Override
	public void onViewed(@Nullable ViewedContent viewedContent) {
		Context context = contextRef.get();
		if (context != null) {
			// The content may be null here, since the listener parameter is nullable.
			CinemaLauncher.open(context, viewedContent, "unknown_context");
		}
	}

	private static class ViewedContentCallback extends WeakCallback<ViewedContent, DeepLinkRouter> {
		private ViewedContentCallback(DeepLinkRouter owner) {
			super(owner);
		}

		@Override
		public void onResult(ViewedContent result, DeepLinkRouter owner) {
			// A null result or a result without content falls back to home rather than opening an
			// empty viewer.
			if (result != null && result.getContent() != null) {
				owner.showViewedContent(result);
			} else {
				owner.showHome();
			}
		}
	}
}
