package com.daltaro.room.content;

import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.async.WeakCallback;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewedContents;
import com.daltaro.model.room.ContentRoom;
import com.daltaro.net.ContentFeedConfig;
import com.daltaro.net.Requests;
import com.daltaro.paygate.TrackingData;
import com.daltaro.utils.analytics.AnalyticsTracker;
import com.daltaro.vip.VipManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor shows the header and requests the first 15 items. Later pages are requested by
 * scroll position through maybeLoadNextPage.
 */
public class ContentRoomPresenter
{
	private ContentRoomView view;
	private ContentRoom room;
	private int nextIndex;

	@VisibleForTesting boolean endReached;
	/**
	 * True while a next page is requested, so further scrolls do not request it again.
	 */
	@VisibleForTesting boolean loadingPage;
	@VisibleForTesting String url;

	public ContentRoomPresenter(ContentRoomView view, ContentRoom room)
	{
		this.view = view;
		this.room = room;
		this.url = room.getIndexedStreamURL();
		showHeader();
		loadFirstPage();
	}

	public void maybeLoadNextPage(int count, int lastVisibleItemPosition, String lastContentId)
	{
		if(endReached || loadingPage)
		{
			return;
		}
		if(lastVisibleItemPosition == -1)
		{
			return;
		}
		// String.valueOf turns a null id into "null", so a missing id does not throw. Content with
		// id "-100" stops pagination.
		if("-100".equalsIgnoreCase(String.valueOf(lastContentId)))
		{
			return;
		}

		ContentFeedConfig config = new ContentFeedConfig();
		// A page is fetched only when the last row is visible. For example, with count 15 and last
		// visible 14, the request runs from nextIndex with size 15.
		boolean shouldPaginate = lastVisibleItemPosition == count - 1;
		if(shouldPaginate)
		{
			loadingPage = true;
			config.setFromIndex(nextIndex).setSize(15);
			fetchPage(config);
			// The spinner is added after the request is sent. handleNextPage removes it through
			// updateData, even when the page is empty.
			view.addSpinner();
		}
	}

	private void fetchPage(ContentFeedConfig config)
	{
		config.setUrl(url);
		Requests.getContentFeed(new PageLoadCallback(this), config);
	}

	private void showHeader()
	{
		RoomHeader header = new RoomHeader(room);
		view.setRoomHeader(header);
	}

	@VisibleForTesting
	void loadFirstPage()
	{
		// With an empty url, no request is made and the feed stays empty.
		if(!AppUtils.isEmpty(url))
		{
			ContentFeedConfig config = new ContentFeedConfig();
			config.setUrl(url)
					.setFromIndex(0)
					.setSize(15);
			Requests.getContentFeed(new InitialLoadCallback(this), config);
		}
	}

	public void trackView(boolean isResumed, boolean isVisibleToUser)
	{
		if (isResumed && isVisibleToUser)
		{
			Requests.sendTrackingPing(room.getTracking().getComponentViewTrackingUrls());
			TrackingData.getInstance().setScreenId(room.getId());
		}
	}

	public void trackVisibility(boolean isResumed)
	{
		if (isResumed)
		{
			AnalyticsTracker.getInstance().trackContentVisibility(room.getId());
		}
	}

	public void onVideoClicked(ViewedContent viewedContent, List<ViewedContent> viewedContents)
	{
		if(VipManager.isPaygatedContent(viewedContent))
		{
			String contentId = viewedContent.getContent().getId();
			TrackingData.getInstance().setTriggerAndContentId("tile", contentId);
			view.launchPayGate(2);
			return;
		}

		ViewedContent[] playable = filterPlayable(viewedContents);
		if(playable != null)
		{
			// The position is within the filtered array, not within the feed.
			int index = indexOf(playable, viewedContent);
			view.startFullScreenPlaying(index, playable);
		}
	}

	@VisibleForTesting
	ViewedContent[] filterPlayable(List<ViewedContent> viewedContents)
	{
		List<ViewedContent> playable = new ArrayList<>();
		for(int i = 0; i < viewedContents.size(); i++)
		{
			ViewedContent viewedContent = viewedContents.get(i);
			// Only a video is playable; the full-screen player reads each item's video.
			if(!VipManager.isPaygatedContent(viewedContent) && viewedContent.getContent().getVideo() != null)
			{
				playable.add(viewedContent);
			}
		}

		// Returns null instead of an empty array when no item is playable, and onVideoClicked
		// then does nothing.
		return playable.size() > 0 ? playable.toArray(new ViewedContent[playable.size()]) : null;
	}

	private int indexOf(ViewedContent[] playable, ViewedContent viewedContent)
	{
		int pos = -1;
		for(int i = 0; i < playable.length; i++)
		{
			if(playable[i].equals(viewedContent))
			{
				pos = i;
				break;
			}
		}
		return pos;
	}

	private ViewedContent lastItem(List<ViewedContent> viewedContents)
	{
		return viewedContents.get(viewedContents.size() - 1);
	}

	private void handleNextPage(ViewedContents result)
	{
		loadingPage = false;
		List<ViewedContent> contents = result.getContents();
		// An empty page ends pagination, but updateData still runs so the fragment removes the
		// loading footer.
		if(AppUtils.isEmpty(contents))
		{
			endReached = true;
		}
		else
		{
			ViewedContent last = lastItem(result.getContents());
			// The next request starts after the last item's pagination index, not after the list
			// size. For example, a last index of 29 gives 30.
			nextIndex = last.getPaginationIndex() + 1;
		}

		view.updateData(contents, false, room.isDescriptionsEnabled());
	}

	private void handleFirstPage(ViewedContents result)
	{
		List<ViewedContent> contents = result.getContents();
		// An empty first page never calls updateData, so the adapter and scroll listener are never
		// attached.
		if(AppUtils.isEmpty(contents))
		{
			endReached = true;
		}
		else
		{
			view.updateData(contents, true, room.isDescriptionsEnabled());
			ViewedContent last = lastItem(result.getContents());
			nextIndex = last.getPaginationIndex() + 1;
			endReached = false;
		}
	}

	@VisibleForTesting
	static class InitialLoadCallback extends WeakCallback<ViewedContents, ContentRoomPresenter>
	{
		@VisibleForTesting
		InitialLoadCallback(ContentRoomPresenter referent)
		{
			super(referent);
		}

		@Override
		protected void onResult(ViewedContents viewedContents, ContentRoomPresenter presenter)
		{
			presenter.handleFirstPage(viewedContents);
		}
	}

	@VisibleForTesting
	static class PageLoadCallback extends WeakCallback<ViewedContents, ContentRoomPresenter>
	{
		@VisibleForTesting
		PageLoadCallback(ContentRoomPresenter referent)
		{
			super(referent);
		}

		@Override
		public void onResult(ViewedContents viewedContents, ContentRoomPresenter presenter)
		{
			presenter.handleNextPage(viewedContents);
		}

		/**
		 * A failed page removes the loading footer; the next scroll to the end asks again.
		 */
		@Override
		protected void onError(ServiceException error, ContentRoomPresenter presenter)
		{
			presenter.loadingPage = false;
			presenter.view.updateData(new ArrayList<ViewedContent>(), false, presenter.room.isDescriptionsEnabled());
		}
	}
}
