package com.daltaro.stage.media.text;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.UiHelper;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.Screen;
import com.daltaro.model.TextPostScreen;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.stage.StagePresenter;
import com.daltaro.stage.media.StageMediaView;
import com.daltaro.utils.DelayTracker;
import com.daltaro.utils.MentionLinkifier;

/**
 * Shows a text post over a background image. Font, colours and background come from the screen's
 * TextPostScreen.
 */
public class TextMediaView implements StageMediaView
{
	private ViewGroup container;
	private Activity activity;
	private Screen.StageScreen screen;

	private StagePresenter stage;
	private SimpleDraweeView background;


	public TextMediaView( ViewGroup container, Activity activity, Screen.StageScreen screen, StagePresenter stageScreen )
	{
		this.container = container;
		this.activity = activity;
		this.screen = screen;
		stage = stageScreen;
	}

	/**
	 * Inflates and adds the layout then calls {@link #loadBackground(String)} for
	 * the image url in current stage template.
	 */
	@Override
	public void showMedia( StageMedia mediaModel )
	{
		final FrameLayout view = ( FrameLayout ) activity.getLayoutInflater().inflate( R.layout.stage_text_layout, container, false );
		container.addView( view );
		TextView text = ( TextView ) view.findViewById( R.id.stage_text_view );
		// screen.getTextPost() must be non-null, since it is dereferenced straight away.
		final TextPostScreen textTemplate = screen.getTextPost();

		UiHelper.styleText( text, textTemplate.getFontTextPost(), textTemplate.getColorTextPost() );
		background = ( SimpleDraweeView ) view.findViewById( R.id.stage_text_view_background );
		// onStageReady fires inside this call. The listener therefore runs before the caption and
		// mention links below are set.
		loadBackground( textTemplate.getStageBackgroundImage() );
		text.setText( mediaModel.getCaptionText() );
		// Runs after setText, because it is handed the TextView and works on the caption already
		// in it.
		MentionLinkifier.linkifyMentions( text, mediaModel.getUserTags(), textTemplate.getColorLink() );
		view.requestLayout();
	}

	@Override
	public void hide()
	{
		// There is no hide state for a text view.
	}

	@Override
	public void pause()
	{
		// There is no playing state for a text view.
	}

	@Override
	public void play()
	{
		// There is no playing state for a text view.
	}

	@Override
	public void seekTo( long millis )
	{
		// There is no playing state for a text view.
	}

	/**
	 * Resets DelayTracker to 0 although text has no playback position.
	 */
	@Override
	public void rewind()
	{
		// There is no playing state for a text view.
		DelayTracker.getInstance().setValue( 0L );
	}

	public void loadBackground( String backgroundUrl )
	{
		// The url is passed on without an empty check, unlike the image views.
		ImageLoader.loadUrl( backgroundUrl, background );
		// Fires right after the load is started, whatever the url.
		stage.getListener().onStageReady();
	}

	@Override
	public void clear()
	{
		container.removeAllViews();
		container.requestLayout();
	}
}
