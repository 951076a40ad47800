package com.daltaro.stage.media.image;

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
 * Shows a single stage image. Playback calls do nothing, apart from rewind(), which resets
 * DelayTracker.
 */
public class ImageMediaView implements StageMediaView
{
	private ViewGroup container;
	private Activity activity;
	private SimpleDraweeView image;
	private StagePresenter stage;

	public ImageMediaView( ViewGroup container, Activity activity, StagePresenter stage )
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
		// Inflated with attachToRoot false so that the addView below is the only attach.
		RelativeLayout view = ( RelativeLayout ) activity.getLayoutInflater().inflate( R.layout.stage_image_layout, container, false );
		// Adds on top of whatever the container already holds. Only clear() removes earlier
		// layouts.
		container.addView( view );
		image = ( SimpleDraweeView ) view.findViewById( R.id.stage_imageview );
		loadMedia( mediaModel );
		view.requestLayout();
	}

	@Override
	public void pause()
	{
		// There is no playing state for a picture view.
	}

	@Override
	public void hide()
	{
		// Requires showMedia() first, because image is null until then.
		image.setVisibility( View.GONE );
	}

	@Override
	public void clear()
	{
		container.removeAllViews();
		container.requestLayout();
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
	 * Resets DelayTracker to 0 even though there is nothing to rewind.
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
		// A null or empty url skips loading, but onStageReady still fires below.
		if( !AppUtils.isEmpty( url ) )
		{
			loadImage( url );
		}
		// Fires as soon as the load is started, not when the image has arrived.
		stage.getListener().onStageReady();
	}

	public void loadImage( String imageUrl )
	{
		ImageLoader.loadUrl( imageUrl, image );
	}
}
