/*
 * Supplies the fragment's pager with one MediaFragment per MediaRow, built on demand from the
 * row's content, its media type code and its position. MediaRow maps content type image to 0,
 * video to 1 and anything else to -1, and the fragment filters out the -1 rows. getCount and
 * getItem need setItems to have been called first.
 */
package com.daltaro.room.vertical;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.daltaro.model.festival.Content;
import com.daltaro.room.media.MediaFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VerticalMediaRoomAdapter extends FragmentStatePagerAdapter
{
	private List<MediaRow> items;

	public VerticalMediaRoomAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		MediaRow row = items.get(position);
		return MediaFragment.newInstance(row.getContent(), row.getMediaType(), position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public List<MediaRow> getItems() {
		return items;
	}

	public void setItems(Collection<MediaRow> mediaRows) {
		// A new list is built on every call, so later changes to the caller's collection do not
		// reach the adapter.
		items = new ArrayList<>();
		items.addAll(mediaRows);
	}

	public static class MediaRow {
		private int mediaType;
		private Content content;

		public MediaRow(Content content) {
			this.content = content;
			// A switch on a String compares with equals, so a null type throws
			// NullPointerException.
			switch (content.getType()) {
				case "image":
					mediaType = 0;
					break;
				case "video":
					mediaType = 1;
					break;
				default:
					mediaType = -1;
			}
		}

		public int getMediaType() {
			return mediaType;
		}

		public Content getContent() {
			return content;
		}
	}
}
