package com.daltaro.cinema.rows;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.creator.mattsteffanina.R;
import com.daltaro.cinema.CinemaViewContract;
import com.daltaro.cinema.viewholders.CinemaViewHolder;
import com.daltaro.cinema.viewholders.SpacerViewHolder;
import com.daltaro.model.festival.ViewedContent;

/**
 * The empty row only renders an empty view, and is bound to the content in the first
 * and last position of the list.
 */
public class EmptyRowHelper
{
    /**
     * @param inflater the layout inflater
     * @param parent the parent view
     * @return the constructed empty row view holder
     */
    public static CinemaViewHolder createEmptyHolder( LayoutInflater inflater, ViewGroup parent )
    {
        // attachToRoot is false, so parent only supplies layout params and the view is returned
        // unattached.
        View emptyView = inflater.inflate( R.layout.row_cinema_empty, parent, false );
        emptyView.setBackgroundColor( Color.TRANSPARENT );
        return new SpacerViewHolder( emptyView );
    }

    /**
     * Sizes the spacer at either edge: position 0 uses firstContent, position numViews - 1 uses
     * lastContent. With one view, position 0 wins. The casts require a SpacerViewHolder at those
     * positions.
     */
    public static void bindEdgeContent( CinemaViewContract holder,
                                        int viewPosition,
                                        int numViews,
                                        @Nullable ViewedContent firstContent,
                                        @Nullable ViewedContent lastContent )
    {
        if ( viewPosition == 0 && firstContent != null )
        {
            ( ( SpacerViewHolder ) holder ).bindSpacer( firstContent.getContent() );
        }
        else if ( viewPosition == numViews - 1 && lastContent != null )
        {
            ( ( SpacerViewHolder ) holder ).bindSpacer( lastContent.getContent() );
        }
        else
        {
            // Other positions, or an edge with null content, get width and container width -1
            // (MATCH_PARENT) and zero heights.
            holder.onVisibleRangeChanged( -1, 0, -1, 0 );
        }
    }
}
