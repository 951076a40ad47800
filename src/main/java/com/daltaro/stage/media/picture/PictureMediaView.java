package com.daltaro.stage.media.picture;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.AppUtils;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.stage.StagePresenter;
import com.daltaro.stage.media.StageMediaView;
import com.daltaro.utils.DelayTracker;

/**
 * Shows a single stage picture using the same layout as ImageMediaView. Playback calls do nothing,
 * apart from rewind(), which resets DelayTracker.
 */
public class PictureMediaView implements StageMediaView
{
	private final ViewGroup container;
	private final Activity activity;

	private StagePresenter stage;
	private SimpleDraweeView image;

	public PictureMediaView( ViewGroup container, Activity activity, StagePresenter stage )
	{
		this.container = container;
		this.activity = activity;
		this.stage = stage;
	}

	/**
	 * Inflates and adds the layout then calls {@link #loadMedia(StageMedia)} for
	 * the image url in current stage template.
	 */
	@Override
	public void showMedia( StageMedia mediaModel )
	{
		// Inflated without attaching, so the container gets the view exactly once through addView.
		final RelativeLayout view = ( RelativeLayout ) activity.getLayoutInflater().inflate( R.layout.stage_image_layout, container, false );
		// Nothing is removed first. Repeated showMedia calls stack layouts until clear() runs.
		container.addView( view );
		image = ( SimpleDraweeView ) view.findViewById( R.id.stage_imageview );
		loadMedia( mediaModel );
		view.requestLayout();
	}

	@Override
	public void hide()
	{
		// image is set only in showMedia(), so calling this earlier throws.
		image.setVisibility( View.GONE );
	}

	@Override
	public void pause()
	{
		// There is no playing state for a picture view.
	}

	@Override
	public void play()
	{
		// There is no playing state for a picture view.
	}

	@Override
	public void seekTo( long millis )
	{
		// There is no playing state for a picture view.
	}

	/**
	 * Resets DelayTracker to 0 even though a picture has no position.
	 */
	@Override
	public void rewind()
	{
		// There is no playing state for a picture view.
		DelayTracker.getInstance().setValue( 0L );
	}

	@VisibleForTesting
	void loadMedia( StageMedia screenTemplate )
	{
		final String url = screenTemplate.getUrl();
		// Missing urls are skipped, yet the stage is still told the media is ready.
		if ( !AppUtils.isEmpty( url ) )
		{
			loadImage( url );
		}
		// The listener is notified right after the load starts, without waiting for the image.
		stage.getListener().onStageReady();
	}

	public void loadImage( String imageUrl )
	{
		ImageLoader.loadUrl( imageUrl, image );
	}

	@Override
	public void clear()
	{
		container.removeAllViews();
		container.requestLayout();
	}
}
