/*
 * Row holder for one still image or GIF inside the shared cinema row frame. The constructor adds
 * the image layout into the inherited mediaContainer, styles the caption and stacks views with the
 * focus mask raised last. Viewed content loads the asset nearest a computed size, shared content
 * builds a GIF URL from its remote asset's id, and each URL fills both the main view and the
 * postprocessed thumbnail.
 */
package com.daltaro.cinema.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.LayoutUtils;
import com.daltaro.UiHelper;
import com.daltaro.cinema.CinemaPresenter;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.RemoteAsset;
import com.daltaro.net.UriParser;

/**
 * The ImageViewHolder class represents the container for each image. It reacts to events from the
 * CinemaPresenter class.
 */

public class ImageViewHolder extends CinemaViewHolder
{
    private SimpleDraweeView imageView;

    public ImageViewHolder( final View itemView, Screen.CinemaScreen cinemaScreen, CinemaPresenter onTapListener )
    {
        super( itemView, cinemaScreen, onTapListener );
        // The superclass keeps the screen-level presenter as tap listener; this field gets a
        // per-holder viewholders.CinemaPresenter built around this holder.
        this.presenter = new com.daltaro.cinema.viewholders.CinemaPresenter( this );

        // Inflated unattached to take mediaContainer's layout params, then added by hand so the
        // lookups below find it in itemView's tree.
        View view = LayoutInflater.from( itemView.getContext() ).inflate( R.layout.include_cinema_image, mediaContainer, false );
        mediaContainer.addView( view );

        imageView = ( SimpleDraweeView ) itemView.findViewById( R.id.imageview );
        thumbnail = ( SimpleDraweeView ) itemView.findViewById( R.id.blur_imageview );
        captionText = ( TextView ) itemView.findViewById( R.id.caption );
        captionContainer = itemView.findViewById( R.id.interceptor );

        UiHelper.applyFontAndColor( captionText, cinemaScreen.getFontCaption(), cinemaScreen.getColorCaptionText() );

        // Bring all content to front of the video view to be visible.
        imageView.bringToFront();
        thumbnail.bringToFront();
        captionText.bringToFront();
        captionContainer.bringToFront();
        focusMask.bringToFront();

        showFocusMask();
    }

    @Override
    public void onContentViewed( Content content )
    {
        // 85 is scaled by the display metrics and passed with this holder, -1 and WRAP_CONTENT to
        // computeImageHeight, whose result selects the asset.
        int preferredHeightPixels = com.daltaro.cinema.viewholders.CinemaPresenter.computeImageHeight( content,
                dimensionForDensity( 85, itemView.getResources().getDisplayMetrics() ), this, -1, ViewGroup.LayoutParams.WRAP_CONTENT );

        Asset asset = LayoutUtils.findClosestWidthAsset( preferredHeightPixels, FestivalComponentFacade.getAssets( content ) );
        // No asset or an empty URL leaves both views unchanged.
        if ( asset != null )
        {
            String url = asset.getImageUrl();
            if ( !AppUtils.isEmpty( url ) )
            {
                loadImage( url, imageView );
                loadPostprocessedImage( url, thumbnail );
            }
        }
    }

    @Override
    public void onContentShared( Content content )
    {
        com.daltaro.cinema.viewholders.CinemaPresenter.computeImageHeight( content,
                dimensionForDensity( 85, itemView.getResources().getDisplayMetrics() ), this, -1, ViewGroup.LayoutParams.WRAP_CONTENT );

        RemoteAsset gif = content.getGif().getFirstRemoteAsset();
        if ( gif != null )
        {
            final String externalId = gif.getExternalId();
            // UriParser fills the template's %%CONTENT_ID%% placeholder with the GIF's external
            // id.
            final String context = "https://media3.giphy.com/media/%%CONTENT_ID%%/giphy.webp";
            final String url = new UriParser( context ).contentId( externalId ).parse();
            if ( !AppUtils.isEmpty( url ) )
            {
                ImageLoader.loadUrl( url, imageView );
                loadPostprocessedImage( url, thumbnail );
            }
        }
    }
    
    @Override
    protected boolean isPlaying2()
    {
        return false;
    }

    @Override
    public void onVisibleRangeChanged( int width, int height, int containerWidth, int containerHeight )
    {
        // The container is made square from containerWidth; containerHeight is unused. Example:
        // width 1080, height 608, containerWidth 1080 gives a 1080 by 1080 container around a 1080
        // by 608 image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( containerWidth, containerWidth );
        mediaContainer.setLayoutParams( lp );

        // The cast requires imageView to sit in a RelativeLayout; editing its own params keeps any
        // existing rules.
        lp = ( RelativeLayout.LayoutParams ) imageView.getLayoutParams();
        lp.height = height;
        lp.width = width;
        imageView.setLayoutParams( lp );

        imageView.setAdjustViewBounds( true );
        imageView.setScaleType( ImageView.ScaleType.FIT_CENTER );
    }
}
