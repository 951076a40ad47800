/*
 * Shows a vertical media room as a pager of media pages, with a styled toolbar, a page counter and
 * left and right tap borders. The room arrives through setRoom, which stores it in the arguments
 * bundle. onAttach injects the presenter and the adapter, and onCreateView binds the views and
 * hands the room to the presenter. The presenter then calls back through the View2 methods to fill
 * the header, to set the pager's adapter once content arrives and to update the controls. Border
 * taps go back to the presenter as turnPage requests, and onDestroy disposes the presenter's
 * subscriptions.
 */
package com.daltaro.room.vertical;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.daltaro.UiHelper;
import com.daltaro.model.festival.Content;
import com.daltaro.model.room.VerticalMediaRoom;
import com.daltaro.room.RoomReceiver;
import com.daltaro.room.content.RoomHeader;
import com.daltaro.view.UnswipableViewPager;
import com.daltaro.view.VipOverlay;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VerticalMediaFragment extends Fragment
	implements RoomReceiver<VerticalMediaRoom>, RoomContract.View2 {
	private static final String ROOM_KEY = "ROOM_KEY";
	VerticalMediaRoomAdapter verticalMediaRoomAdapter;
	VerticalMediaPresenter verticalMediaPresenter;
	private ViewPager viewPager;
	private TextView toolbarTitle;
	private TextView toolbarDescription;
	private TextView pageCounter;
	private View previousButton;
	private View nextButton;

	public VerticalMediaFragment() {
		// Empty constructor is required for all Fragments
	}

	/**
	 * The room is stored as a Serializable argument so that the framework can restore it when the
	 * fragment is recreated, which means this must be called before the fragment is added.
	 */
	@Override
	public void setRoom(VerticalMediaRoom room) {
		Bundle arguments = new Bundle();
		arguments.putSerializable(ROOM_KEY, room);
		setArguments(arguments);
	}

	@Override
	public void onAttach(Context context) {
		// Injection runs before super.onAttach, so the presenter and adapter fields are set before
		// any later lifecycle method uses them.
		AndroidSupportInjection.inject(this);
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vertical_media_room, container, false);
		VerticalMediaRoom room = (VerticalMediaRoom) getArguments().getSerializable(ROOM_KEY);
		// If the arguments hold no room, no views are bound and nothing is loaded, and the
		// inflated layout is returned as it is.
		if (null != room) {
			// initViews must run before loadRoom, because loadRoom at once calls setRoomHeader,
			// which writes to the toolbar text views.
			initViews(view, room.isVip());
			verticalMediaPresenter.loadRoom(room);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		verticalMediaPresenter.unsubscribe();
	}

	@Override
	public void setRoomHeader(RoomHeader roomHeader) {
		toolbarTitle.setText(roomHeader.title);
		toolbarDescription.setText(roomHeader.description);
		toolbarDescription.setVisibility(roomHeader.descriptionVisibility);
		UiHelper.styleText(toolbarTitle, roomHeader.titleFont, roomHeader.titleColor);
		UiHelper.styleText(toolbarDescription, roomHeader.descriptionFont, roomHeader.descriptionColor);
	}

	@Override
	public void setRoomAssets(List<Content> roomAssets) {
		// Rows whose content type is neither image nor video are dropped, so the page count and
		// the positions follow the filtered list rather than roomAssets.
		Collection<VerticalMediaRoomAdapter.MediaRow> mediaRows = new ArrayList<>();
		mediaRows.addAll(buildMediaRows(roomAssets));
		verticalMediaRoomAdapter.setItems(mediaRows);
		viewPager.setAdapter(verticalMediaRoomAdapter);
		// Controls are computed for position 0: with 3 rows the counter reads 1/3, previous is
		// hidden and next is shown.
		verticalMediaPresenter.updateControls(0, verticalMediaRoomAdapter.getCount());
	}

	@Override
	public void setPreviousButtonVisibility(boolean visible) {
		// A true argument hides the button; the presenter passes true on the first page, so
		// previous is hidden there.
		previousButton.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setNextButtonVisibility(boolean visible) {
		// Likewise, next is hidden when the presenter reports the last page.
		nextButton.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void updatePageCounter(String pageCounterText) {
		pageCounter.setText(pageCounterText);
	}

	@Override
	public void goToPage(int position) {
		viewPager.setCurrentItem(position);
	}

	@Override
	public String getContentId(int position) {
		List<VerticalMediaRoomAdapter.MediaRow> items = verticalMediaRoomAdapter.getItems();
		// Returns an empty string until assets have been set; after that, position must fall
		// inside the adapter's item range.
		return null == items ? "" : items.get(position).getContent().getId();
	}

	/**
	 * Caches the toolbar, button, counter and pager views that the View2 callbacks write to, and
	 * wires both tap borders to the same listener type, which tells them apart by view id.
	 */
	private void initViews(View view, boolean isVip) {
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarDescription = (TextView) toolbar.findViewById(R.id.toolbar_description);
		previousButton = view.findViewById(R.id.vertical_media_previous_button);
		nextButton = view.findViewById(R.id.vertical_media_next_button);
		pageCounter = (TextView) view.findViewById(R.id.vertical_media_page_counter);
		View leftBorder = view.findViewById(R.id.left_tap_border);
		View rightBorder = view.findViewById(R.id.right_tap_border);
		leftBorder.setOnClickListener(new BorderTapListener(this));
		rightBorder.setOnClickListener(new BorderTapListener(this));
		// The cast requires the layout's view_pager to be an UnswipableViewPager; over-scroll
		// effects are then turned off.
		viewPager = (UnswipableViewPager) view.findViewById(R.id.view_pager);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		FrameLayout vipOverlay = (FrameLayout) view.findViewById(R.id.vip_access_overlay);
		new VipOverlay(vipOverlay, isVip);
	}

	private Collection<VerticalMediaRoomAdapter.MediaRow> buildMediaRows(Iterable<Content> mediaContents) {
		Collection<VerticalMediaRoomAdapter.MediaRow> mediaRows = new ArrayList<>();
		for (Content content : mediaContents) {
			VerticalMediaRoomAdapter.MediaRow item = new VerticalMediaRoomAdapter.MediaRow(content);
			// MediaRow marks unsupported types with -1; from contents of type image, video and
			// audio, only the first two become rows.
			if (-1 != item.getMediaType()) {
				mediaRows.add(item);
			}
		}
		return mediaRows;
	}

	/**
	 * Passes the pager's current position and the row count so the presenter can check bounds; the
	 * presenter moves the pager itself through goToPage.
	 */
	private void onBorderTapped(boolean tappedLeftBorder) {
		verticalMediaPresenter.turnPage(
			viewPager.getCurrentItem(),
			verticalMediaRoomAdapter.getCount(),
			tappedLeftBorder
		);
	}

	private static class BorderTapListener implements View.OnClickListener {
		private VerticalMediaFragment fragment;

		private BorderTapListener(VerticalMediaFragment room) {
			fragment = room;
		}

		@Override
		public void onClick(View view) {
			// Any view id other than left_tap_border counts as a right tap, so only the left
			// border requests the previous page.
			switch (view.getId()) {
				case R.id.left_tap_border:
					fragment.onBorderTapped(true);
					break;
				case R.id.right_tap_border:
				default:
					fragment.onBorderTapped(false);
			}
		}
	}
}
