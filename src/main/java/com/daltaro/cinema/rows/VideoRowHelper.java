/*
 * Static helpers for video rows: creation inflates the same row_cinema layout as image rows and
 * wraps it in a VideoViewHolder, and binding passes the ViewedContent to that holder.
 */
package com.daltaro.cinema.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.cinema.CinemaPresenter;
import com.daltaro.cinema.viewholders.CinemaViewHolder;
import com.daltaro.cinema.viewholders.VideoViewHolder;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ViewedContent;

/**
 * Helper for operations on the Video object for use in Cinema List Layouts.
 */
public class VideoRowHelper
{
    public static CinemaViewHolder createVideoHolder( LayoutInflater inflater,
                                                      ViewGroup parent,
                                                      Screen.CinemaScreen cinemaScreen,
                                                      CinemaPresenter presenter )
    {
        View videoView = inflater.inflate( R.layout.row_cinema, parent, false );
        return new VideoViewHolder( videoView, cinemaScreen, presenter );
    }

    public static void bindVideoRow( VideoViewHolder holder, ViewedContent viewedContent )
    {
        // VideoViewHolder's override pauses and releases any current player before the superclass
        // rebinds, so the row drops its previous video first.
        holder.onContentSelected( viewedContent );
    }
}
