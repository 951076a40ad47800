/*
 * Hosts one content room: reads the room stored by setRoom from its arguments, builds the toolbar,
 * VIP overlay and feed list, and hands loading to a presenter whose constructor shows the header
 * and requests the first page. The presenter reports back through the view methods: the first page
 * installs the adapter and the pagination listener, and later pages replace the loading footer
 * with new rows. Scroll stops feed the presenter's pagination check, card taps reach the presenter
 * through a weakly held click handler, and visibility changes drive view and item tracking.
 */
package com.daltaro.room.content;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.UiHelper;
import com.daltaro.fullscreen.FullScreenLauncher;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.room.ContentRoom;
import com.daltaro.room.RoomReceiver;
import com.daltaro.view.VipOverlay;
import com.daltaro.vip.VipManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContentRoomFragment extends Fragment implements RoomReceiver<ContentRoom>, ContentRoomView
{
	private static final String ROOM_KEY = "ROOM_KEY";
	private RecyclerView contentFeedRecyclerView;
	private TextView toolbarTitle;
	private TextView toolbarDescription;
	private LinearLayoutManager linearLayoutManager;
	private ContentRoomPresenter contentRoomPresenter;
	private ContentRoomAdapter contentRoomAdapter;
	private List<ViewedContent> viewedContents;
	private boolean isVisibleToUser;
	private Animatable swipeDrawable;
	private boolean isReactionsEnabled;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_content_room, container, false /* attach to root */);
		// The room comes from the arguments bundle written by setRoom, so setRoom must have been
		// called before the view is created.
		ContentRoom contentRoom = (ContentRoom) getArguments().getSerializable(ROOM_KEY);

		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarDescription = (TextView) toolbar.findViewById(R.id.toolbar_description);

		// The swipe indicator's drawable is cast to Animatable so onResume and onPause can start
		// and stop it.
		swipeDrawable = (Animatable) ((ImageView) rootView.findViewById(R.id.swipe_indicator_top)).getDrawable();

		FrameLayout vipOverlay = (FrameLayout) rootView.findViewById(R.id.vip_access_overlay);
		new VipOverlay(vipOverlay, contentRoom.isVip());

		contentFeedRecyclerView = (RecyclerView) rootView.findViewById(R.id.content_feed);
		linearLayoutManager = new LinearLayoutManager(getContext());
		contentFeedRecyclerView.setLayoutManager(linearLayoutManager);

		isReactionsEnabled = contentRoom.isReactionsEnabled();
		VideoClickHandler handler = new VideoClickHandler(this);
		// The presenter is built after the toolbar views are found because its constructor
		// immediately calls setRoomHeader.
		contentRoomPresenter = new ContentRoomPresenter(this, contentRoom);
		contentRoomAdapter = new ContentRoomAdapter(handler);

		return rootView;
	}

	@Override
	public void setRoomHeader(RoomHeader header)
	{
		toolbarTitle.setText(header.title);
		toolbarDescription.setText(header.description);
		toolbarDescription.setVisibility(header.descriptionVisibility);
		UiHelper.styleText(toolbarTitle, header.titleFont, header.titleColor);
		UiHelper.styleText(toolbarDescription, header.descriptionFont, header.descriptionColor);
	}

	@Override
	public void updateData(List<ViewedContent> contents, boolean firstPage, boolean descriptionsEnabled)
	{
		if(firstPage)
		{
			viewedContents = contents;
			setAdapterView(contents, descriptionsEnabled);
		}
		else
		{
			appendAdditionalContentRows(contents, descriptionsEnabled);
		}
	}

	@Override
	public void addSpinner()
	{
		contentRoomAdapter.addLoadingRow();

		// The footer was just appended, so it is the last position; scrolling there keeps the
		// spinner in view.
		int footerPosition = contentRoomAdapter.getItemCount() - 1;
		contentFeedRecyclerView.scrollToPosition(footerPosition);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;

		// Before the fragment is resumed only the flag is stored; onResume then reads it for view
		// tracking.
		if(isResumed())
		{
			// The adapter's item tracking follows the visibility hint only here; onResume leaves
			// the adapter's flag unchanged.
			contentRoomAdapter.setTrackingEnabled(isVisibleToUser);
			contentRoomPresenter.trackView(isResumed(), isVisibleToUser);
			contentRoomPresenter.trackVisibility(isVisibleToUser);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Visibility is tracked on every resume regardless of the hint, while trackView still
		// requires both resumed and visible.
		contentRoomPresenter.trackVisibility(true);
		contentRoomPresenter.trackView(isResumed(), isVisibleToUser);
		swipeDrawable.start();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		swipeDrawable.stop();
	}

	@Override
	public int getItemCount()
	{
		// Counts the rows the layout manager sees, including a loading footer if present, and 0
		// before the adapter is attached.
		return linearLayoutManager.getItemCount();
	}

	@Override
	public void launchPayGate(int index)
	{
		VipManager.launchPaygate(getContext(), index);
	}

	@Override
	public void startFullScreenPlaying(int pos, ViewedContent[] playable)
	{
		FullScreenLauncher fullScreenLauncher = FullScreenLauncher.create(getContext());
		fullScreenLauncher.openAt(pos, isReactionsEnabled, playable);
	}

	@Override
	public void setRoom(ContentRoom room)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(ROOM_KEY, room);
		setArguments(bundle);
	}

	private void setAdapterView(List<ViewedContent> viewedContents, boolean descriptionsEnabled)
	{
		this.viewedContents = viewedContents;
		Collection<ContentRoomAdapter.ContentRow> rows = new ArrayList<ContentRoomAdapter.ContentRow>();
		rows.addAll(buildContentRows(viewedContents, descriptionsEnabled));
		contentRoomAdapter.addRows(rows);
		// The adapter and the scroll listener are attached only when a first page arrives; if the
		// first page is empty the presenter never calls updateData, so the list stays without an
		// adapter and pagination never starts.
		contentFeedRecyclerView.setAdapter(contentRoomAdapter);
		contentFeedRecyclerView.addOnScrollListener(new PaginationScrollListener(this));
	}

	private Collection<ContentRoomAdapter.ContentRow> buildContentRows(List<ViewedContent> viewedContents, boolean descriptionsEnabled)
	{
		Collection<ContentRoomAdapter.ContentRow> rows = new ArrayList<ContentRoomAdapter.ContentRow>();
		int size = viewedContents.size();
		for(int i = 0; i < size; i++)
		{
			rows.add(new ContentRoomAdapter.ContentRow(viewedContents.get(i), descriptionsEnabled, i));
		}
		return rows;
	}

	private void appendAdditionalContentRows(List<ViewedContent> contentToBeAdded, boolean descriptionsEnabled)
	{
		// The footer added by addSpinner is removed before the new rows are added, so they take
		// its place at the end. An empty list, as sent on a failed page, only removes the footer.
		viewedContents.addAll(contentToBeAdded);
		contentRoomAdapter.removeLoadingRow();
		contentRoomAdapter.addRows(buildContentRows(contentToBeAdded, descriptionsEnabled));
	}

	/** Method needed for pagination. */
	private ViewedContent getLastViewedContent()
	{
		return viewedContents == null || viewedContents.size() == 0 ? null : viewedContents.get(viewedContents.size()-1);
	}

	private void handleVideoOnClick(ViewedContent viewedContent)
	{
		// show the paygate if viewedContent is vip locked
		// if not vip locked, get a list of all the playable content...
		// then launch fullscreen video player with a list of content
		contentRoomPresenter.onVideoClicked(viewedContent, viewedContents);
	}

	/** Adapter video click handler. */
	public static class VideoClickHandler
	{
		/**
		 * Weak reference so the adapter's handler does not keep the fragment alive; a tap after
		 * the fragment is collected is dropped.
		 */
		private WeakReference<ContentRoomFragment> fragment;

		private VideoClickHandler(ContentRoomFragment fragment)
		{
			this.fragment = new WeakReference<>(fragment);
		}

		public void onVideoClicked(ViewedContent viewedContent)
		{
			final ContentRoomFragment fragment = this.fragment.get();
			if(fragment != null)
			{
				fragment.handleVideoOnClick(viewedContent);
			}
		}
	}

	/** Listens for pagination events. */
	private static class PaginationScrollListener extends RecyclerView.OnScrollListener
	{
		private WeakReference<ContentRoomFragment> fragment;

		private PaginationScrollListener(ContentRoomFragment fragment)
		{
			this.fragment = new WeakReference<>(fragment);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			super.onScrollStateChanged(recyclerView, newState);
			// Pagination is checked only when scrolling comes to rest, not on every scroll step.
			if(newState != RecyclerView.SCROLL_STATE_IDLE)
			{
				return;
			}

			final ContentRoomFragment fragment = this.fragment.get();
			if(fragment != null)
			{
				LinearLayoutManager lm = fragment.linearLayoutManager;
				// The presenter paginates when this is the last adapter position, e.g. 14 with 15
				// rows; -1, meaning nothing is visible, is ignored there.
				int lastItem = lm.findLastVisibleItemPosition();
				fragment.contentRoomPresenter.maybeLoadNextPage(
						recyclerView.getAdapter().getItemCount(), lastItem,
						FestivalComponentFacade.getContentId(fragment.getLastViewedContent()));
			}
		}
	}

	/** Convenience wrapper to intercept touch events... */
	public static class ContentRoomLayout extends LinearLayout
	{
		public ContentRoomLayout(Context context)
		{
			super(context);
		}

		public ContentRoomLayout(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// On touch down the ancestors are told not to intercept, so they cannot take
					// over the gesture until up or cancel releases the request.
					getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					getParent().requestDisallowInterceptTouchEvent(false);
					break;
			}

			// Returning true consumes every touch event that reaches this layout, so none passes
			// back to the parent's onTouchEvent.
			return true;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
			// Each intercept check re-asserts the request, covering gestures that begin on a child
			// view and never reach onTouchEvent here.
			getParent().requestDisallowInterceptTouchEvent(true);
			return super.onInterceptTouchEvent(ev);
		}
	}
}
