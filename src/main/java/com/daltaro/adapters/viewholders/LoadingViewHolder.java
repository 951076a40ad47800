package com.daltaro.adapters.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds the loading footer shown at the end of a list while its next page loads. It has nothing to
 * bind.
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder
{
	public LoadingViewHolder(View itemView)
	{
		super(itemView);
	}
}
