/*
 * Static helpers for image rows in the cinema list: one inflates row_cinema and wraps it in an
 * ImageViewHolder bound to the screen settings and presenter, the other binds a row by passing its
 * ViewedContent to the holder's onContentSelected.
 */
package com.daltaro.cinema.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.cinema.CinemaPresenter;
import com.daltaro.cinema.CinemaViewContract;
import com.daltaro.cinema.viewholders.CinemaViewHolder;
import com.daltaro.cinema.viewholders.ImageViewHolder;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.ViewedContent;

/**
 * Helper for operations on the Image object for use in Cinema List Layouts.
 */
public class ImageRowHelper
{
    public static CinemaViewHolder createImageHolder( LayoutInflater inflater,
                                                      ViewGroup parent,
                                                      Screen.CinemaScreen cinemaScreen,
                                                      CinemaPresenter presenter )
    {
        // Inflated with the parent's layout params but not attached; adding the view is left to
        // the caller.
        View cinemaListView = inflater.inflate( R.layout.row_cinema, parent, false );
        return new ImageViewHolder( cinemaListView, cinemaScreen, presenter );
    }

    public static void bindImageRow( CinemaViewContract holder, ViewedContent viewedContent )
    {
        holder.onContentSelected( viewedContent );
    }
}
