/*
 * Looks up viewed-content data for an item and the signed-in user, and passes the outcome to a
 * ViewedContentListener. Both track methods start a request with a ViewedContentFetchCallback
 * built with this tracker. A missing reference or an empty id delivers null at once, without a
 * request.
 */
package com.daltaro.utils;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.callbacks.ViewedContentListener;
import com.daltaro.feature.viewed.ViewedContentFetchCallback;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.Model;
import com.daltaro.model.festival.ContentReference;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.Requests;

public class ViewedContentTracker
{
	private final ViewedContentListener callback;

	public ViewedContentTracker( ViewedContentListener callback )
	{
		this.callback = callback;
	}

	public void trackContent( ContentReference contentRef )
	{
		if ( contentRef != null )
		{
			String userId = currentUserId();
			fetchViewedContent( contentRef.getId(), userId, new ViewedContentFetchCallback( this ) );
		}
		else
		{
			deliverViewedContent( null );
		}
	}

	public void trackContentId( String contentId )
	{
		if ( !AppUtils.isEmpty( contentId ) )
		{
			fetchViewedContent( contentId, currentUserId(), new ViewedContentFetchCallback( this ) );
		}
		else
		{
			deliverViewedContent( null );
		}
	}

	private String currentUserId()
	{
		// Returns null when no user is logged in; the request is still made with a null user id.
		User userLogin = Model.getInstance().getUserLogin();
		if ( userLogin != null )
		{
			return userLogin.getId();
		}
		else
		{
			return null;
		}
	}

	@VisibleForTesting
	void fetchViewedContent( String contentId, String userId, ViewedContentFetchCallback callback )
	{
		// The URL is read from the network resources on each call.
		Requests.getViewedContent( callback, ComponentFacade.getNetworkResources().getContentFetchURL(), contentId, userId );
	}

	public void deliverViewedContent( @Nullable ViewedContent viewedContent )
	{
		// A null listener drops the result.
		if ( callback != null )
		{
			callback.onViewed( viewedContent );
		}
	}
}
