package com.daltaro.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds an empty, zero-sized row for view types a list does not show.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder
{
	public EmptyViewHolder(ViewGroup parent)
	{
		super(new View(parent.getContext()));
		itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
	}
}
