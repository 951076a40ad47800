package com.daltaro.cinema.rows;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.cinema.viewholders.CinemaViewHolder;
import com.daltaro.cinema.viewholders.SpacerViewHolder;

/**
 * Helper for operations on the Loading phase of Cinema List Layouts.
 *
 * At present, this row is functionally identical to the EmptyRow.
 */
public class LoadingRowHelper
{
    /**
     * Same transparent background and SpacerViewHolder as the empty row, so it is sized by the
     * spacer rules; only the layout differs.
     */
    public static CinemaViewHolder createLoadingHolder( LayoutInflater inflater, ViewGroup parent )
    {
        View loadingView = inflater.inflate( R.layout.row_cinema_loading, parent, false );
        loadingView.setBackgroundColor( Color.TRANSPARENT );
        return new SpacerViewHolder( loadingView );
    }
}
