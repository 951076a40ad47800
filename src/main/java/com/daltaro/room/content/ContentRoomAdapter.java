/*
 * Backs a feed of content cards with a list of rows, each a content card, a featured card or a
 * loading footer. The fragment appends pages with addRows and wraps each page fetch in
 * addLoadingRow and removeLoadingRow, so the footer sits at the end while a page loads. Binding a
 * card row also sends that item's tracking through a dispatcher whose enabled flag the fragment
 * sets.
 */
package com.daltaro.room.content;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.adapters.viewholders.LoadingViewHolder;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.room.content.card.ContentViewHolder;
import com.daltaro.utils.TrackingDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContentRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private ContentRoomFragment.VideoClickHandler clickHandler;
	private List<ContentRow> rows;
	private TrackingDispatcher tracker = new TrackingDispatcher();

	public ContentRoomAdapter(ContentRoomFragment.VideoClickHandler clickHandler)
	{
		this.rows = new ArrayList<>();
		this.clickHandler = clickHandler;
	}

	public void setTrackingEnabled(boolean enabled)
	{
		tracker.setEnabled(enabled);
	}

	public void addRows(Collection<ContentRow> newRows)
	{
		// The old size is the first inserted position: with 15 rows, a new page lands at 15
		// onward, which is the range the notification reports.
		int offset = rows.size();
		rows.addAll(newRows);
		notifyItemRangeInserted(offset, newRows.size());
	}

	public void addLoadingRow()
	{
		rows.add(new ContentRow());
		notifyItemInserted(rows.size() - 1);
	}

	public void removeLoadingRow()
	{
		// Removes the last row, which addLoadingRow made the footer. After removal rows.size()
		// equals the old index: 16 rows drop to 15 and position 15 is reported removed.
		int index = rows.size() - 1;
		rows.remove(index);
		notifyItemRemoved(rows.size());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ContentViewHolder viewHolder;
		RecyclerView.ViewHolder vh = null;

		switch (viewType)
		{
			case ContentRow.TYPE_CONTENT:
				// Content and featured rows share ContentViewHolder and differ only in layout;
				// findViews is called right after construction, before the holder is returned for
				// binding.
				View v = inflater.inflate(R.layout.content_room_item, parent, false);
				viewHolder = new ContentViewHolder(v, clickHandler);
				viewHolder.findViews();
				vh = viewHolder;
				break;
			case ContentRow.TYPE_FEATURED:
				v = inflater.inflate(R.layout.content_room_featured, parent, false);
				viewHolder = new ContentViewHolder(v, clickHandler);
				viewHolder.findViews();
				vh = viewHolder;
				break;
			case ContentRow.TYPE_FOOTER_LOADING:
				v = inflater.inflate(R.layout.footer_loading_holder, parent, false);
				v.setBackgroundColor(Color.TRANSPARENT);
				vh = new LoadingViewHolder(v);
				break;
		}
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Dispatch is on the row's own type, which getItemViewType also returned for this
		// position, so the holder cast matches the layout created for it.
		ContentRow row = rows.get(position);
		switch (row.getType())
		{
			case ContentRow.TYPE_CONTENT:
				((ContentViewHolder) holder).bindContentWithDescription(row.content, row.descriptionsEnabled);
				trackContent(row.content.getContent());
				break;
			case ContentRow.TYPE_FEATURED:
				((ContentViewHolder) holder).bindContent(row.content);
				trackContent(row.content.getContent());
				break;
			case ContentRow.TYPE_FOOTER_LOADING:
				break;
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		int type;
		switch (rows.get(position).getType())
		{
			case ContentRow.TYPE_CONTENT:
				type = ContentRow.TYPE_CONTENT;
				break;
			case ContentRow.TYPE_FEATURED:
				type = ContentRow.TYPE_FEATURED;
				break;
			case ContentRow.TYPE_FOOTER_LOADING:
				type = ContentRow.TYPE_FOOTER_LOADING;
				break;
			default:
				type = -1;
		}
		return type;
	}

	@Override
	public int getItemCount()
	{
		return rows.size();
	}

	private void trackContent(Content content)
	{
		// The tracking object and the id both go through the same dispatcher, whose enabled flag
		// setTrackingEnabled sets.
		Tracking tracking = content.getTracking();
		String id = content.getId();
		tracker.sendTracking(tracking);
		tracker.sendTrackingUrl(id);
	}

	public static class ContentRow
	{
		protected ViewedContent content;
		private int type;
		private boolean descriptionsEnabled;

		static final int TYPE_CONTENT = 0;
		static final int TYPE_FEATURED = 1;
		static final int TYPE_FOOTER_LOADING = 2;

		public ContentRow(ViewedContent viewedContent, boolean descriptionsEnabled, int index)
		{
			// Only the row built at index 0 of a batch can be featured, and only if the item is
			// flagged as a featured video; the fragment numbers each page's batch from 0.
			this.type = (viewedContent.isFeaturedVideo() && index == 0) ? TYPE_FEATURED : TYPE_CONTENT;
			this.content = viewedContent;
			this.descriptionsEnabled = descriptionsEnabled;
		}

		private ContentRow()
		{
			type = TYPE_FOOTER_LOADING;
		}

		public int getType()
		{
			return type;
		}
	}
}
