package com.daltaro.cinema.viewholders;

import android.content.res.Resources;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;

import com.daltaro.LayoutUtils;
import com.daltaro.model.festival.Content;

/**
 * A plain spacer row with no focus handling or playback; only its height changes.
 */
public class SpacerViewHolder extends CinemaViewHolder
{
    private View spacerView;

    public SpacerViewHolder( View itemView )
    {
        super( itemView );
        this.spacerView = itemView;
    }

    // Non-VisibleForTesting methods

    @Override
    protected boolean isPlaying2()
    {
        // Empty view cannot be playing or paused
        return false;
    }

    @Override
    public void onContentFocused( Content content )
    {
        // Will not do anything as this view is for spacing purpose only
    }

    @Override
    public void showFocusMask()
    {
        // Will not do anything as this view is for spacing purpose only
    }

    /**
     * Divides the height left on the screen, without the status bar and the given height, between
     * the top and bottom spacers.
     */
    @Override
    public void onVisibleRangeChanged( int width, int height, int containerWidth, int containerHeight )
    {
        int fullScreenHeight = LayoutUtils.getScreenHeight();
        int statusBarHeight = getStatusBarHeight();
        // Example: a 1920 px screen with a 72 px status bar, height 1000, and the 35 giving 105 px
        // leaves 743 px, so the spacer gets 371.
        int adjustedFullSpaceOffset = height + dimensionForDensity( 35, itemView.getResources().getDisplayMetrics() );
        // The viewing window leaves the status bar out of scope, so we need to take that into consideration
        int spaceOnScreen = fullScreenHeight - statusBarHeight - adjustedFullSpaceOffset;

        // Adjust spacer height to divide the space on the screen
        ViewGroup.LayoutParams lp = spacerView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Integer division drops an odd remainder pixel.
        lp.height = spaceOnScreen / 2; // 2 to divide the space on the screen by the top and bottom spacers

        spacerView.setLayoutParams( lp );
    }

    @VisibleForTesting
    int getStatusBarHeight()
    {
        int result = 0;
        Resources resources = itemView.getResources();
        // Looks up the platform status bar dimension by name. An id of 0 means it was not found,
        // and the height stays 0.
        int id = resources.getIdentifier( "status_bar_height", "dimen", "android" );
        if ( id > 0 )
        {
            result = resources.getDimensionPixelSize( id );
        }
        return result;
    }

    /**
     * Uses the same 85 value as image rows, so the spacer is sized like an image row for the same
     * content.
     */
    public void bindSpacer( Content content )
    {
        CinemaPresenter.computeImageHeight( content,
                dimensionForDensity( 85, itemView.getResources().getDisplayMetrics() ), this, -1, ViewGroup.LayoutParams.WRAP_CONTENT );
    }
}
