/*
 * Row holder that plays a video with ExoPlayer in the cinema row frame and serves as the
 * PlayerControls target of its own PlaybackController. A share request builds the player for the
 * given URL; ready and ended events return through the controller to set the playing flag, hide
 * the progress bar or rewind. Focus, mask, tap and position calls go through the controller to
 * resume, pause, toggle or reset playback. The playing flag and the player field decide which
 * calls act, and selecting new content clears both.
 */
package com.daltaro.cinema.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaro.UiHelper;
import com.daltaro.cinema.CinemaPresenter;
import com.daltaro.cinema.PlayerControls;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.model.Screen;
import com.daltaro.model.festival.Content;
import com.daltaro.model.festival.ViewedContent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * The VideoViewHolder class represents the container for each Video. It reacts to events from the
 * CinemaPresenter class.
 */
public class VideoViewHolder extends CinemaViewHolder implements PlayerControls
{
    private SimpleExoPlayerView playerView;
    private ProgressBar progressBar;

    /**
     * Set by play() on the ready event and cleared when new content is selected; isReady() and
     * isPlaying2() return it.
     */
    private boolean playing = false;
    private PlaybackController playbackController;
    private SimpleExoPlayer player;

    public VideoViewHolder( final View itemView, Screen.CinemaScreen cinemaScreen, CinemaPresenter presenter )
    {
        super( itemView, cinemaScreen, presenter );
        this.presenter = new com.daltaro.cinema.viewholders.CinemaPresenter( this );
        // Must exist before showFocusMask() at the end of the constructor, whose override calls
        // into the controller.
        this.playbackController = new PlaybackController( this );

        View view = LayoutInflater.from( itemView.getContext() ).inflate( R.layout.include_cinema_video, mediaContainer, false );
        mediaContainer.addView( view );

        // Thumbnail and caption are looked up in mediaContainer, which now holds the video layout.
        thumbnail = ( SimpleDraweeView ) mediaContainer.findViewById( R.id.blur_imageview );
        captionText = ( TextView ) mediaContainer.findViewById( R.id.caption );
        playerView = ( SimpleExoPlayerView ) itemView.findViewById( R.id.exo_player_view );
        progressBar = ( ProgressBar ) itemView.findViewById( R.id.progressbar );
        captionContainer = itemView.findViewById( R.id.interceptor );

        UiHelper.applyFontAndColor( captionText, cinemaScreen.getFontCaption(), cinemaScreen.getColorCaptionText() );

        // Bring all content to front of the video view to be visible.
        playerView.bringToFront();
        thumbnail.bringToFront();
        captionText.bringToFront();
        progressBar.bringToFront();
        captionContainer.bringToFront();
        focusMask.bringToFront();

        showFocusMask();
    }

    // Public methods

    @Override
    public void play()
    {
        playing = true;
    }

    @Override
    public void seekTo( long milliseconds )
    {
        // Unlike the guarded methods below, this uses player without a null check.
        player.seekTo( milliseconds );
    }

    @Override
    public boolean isPlaying()
    {
        return player == null;
    }

    @Override
    public boolean isReady()
    {
        return playing;
    }

    @Override
    public void onContentSelected( ViewedContent viewedContent )
    {
        // Order matters: pause runs while player is still set. The flag is then cleared and the
        // player released before the superclass rebinds.
        pause();
        playing = false;
        reset();
        super.onContentSelected( viewedContent );
    }

    @Override
    public void onContentLiked( Content content )
    {
        // Stays visible until the ready event, when mute() hides it.
        progressBar.setVisibility( View.VISIBLE );

        // Scales 50 here where the image holder scales 85.
        com.daltaro.cinema.viewholders.CinemaPresenter.computeImageHeight( content,
                dimensionForDensity( 50, itemView.getResources().getDisplayMetrics() ), this, -1, ViewGroup.LayoutParams.WRAP_CONTENT );

        playerView.setVisibility( View.VISIBLE );
        thumbnail.setVisibility( View.INVISIBLE );
        presenter.playVideo();
    }

    @Override
    public void onContentFocused( Content content )
    {
        super.onContentFocused( content );

        // Resumes only a player that reported ready, as stop() sets playWhenReady to true.
        playbackController.resumeIfPaused();
    }

    @Override
    public void showFocusMask()
    {
        super.showFocusMask();

        // Masking pauses a ready player, as pause() sets playWhenReady to false.
        playbackController.pauseIfPlaying();
    }

    @Override
    protected void onTapToPlay()
    {
        playbackController.togglePlayback();
    }

    @Override
    public void setPosition( int action )
    {
        // Code 0 pauses, 1 resumes through stop(), 2 releases the player through reset().
        playbackController.dispatchAction( action );
    }

    @Override
    public void pause()
    {
        // isPlaying() is true when player is null, so this guard and the same one in the methods
        // below act only while a player exists.
        if ( !isPlaying() )
        {
            player.setPlayWhenReady( false );
        }
    }

    @Override
    public void stop()
    {
        if ( !isPlaying() )
        {
            player.setPlayWhenReady( true );
        }
    }

    @Override
    public void release()
    {
        if ( !isPlaying() )
        {
            // Flips playWhenReady, so each tap alternates between playing and paused.
            player.setPlayWhenReady( !player.getPlayWhenReady() );
        }
    }

    @Override
    public void mute()
    {
        if ( progressBar != null )
        {
            progressBar.setVisibility( View.GONE );
        }
    }

    @Override
    public void unmute()
    {
        if ( !isPlaying() )
        {
            // Runs on the ended event, rewinding to the start.
            player.seekTo( 0L );
        }
    }

    @Override
    public void reset()
    {
        if ( !isPlaying() )
        {
            player.release();
            // Cleared so later guarded calls do nothing until onShareRequested builds a new
            // player.
            player = null;
        }
    }

    @Override
    public void onVisibleRangeChanged( int width, int height, int containerWidth, int containerHeight )
    {
        RelativeLayout.LayoutParams lp = ( RelativeLayout.LayoutParams ) playerView.getLayoutParams();
        lp.height = height;
        lp.width = width;
        lp.addRule( RelativeLayout.CENTER_IN_PARENT );
        playerView.setLayoutParams( lp );

        // Unlike the image holder, the container takes containerHeight as well, with the player
        // view centered inside it.
        lp = new RelativeLayout.LayoutParams( containerWidth, containerHeight );
        mediaContainer.setLayoutParams( lp );
    }

    @Override
    protected boolean isPlaying2()
    {
        return playing;
    }

    @Override
    public void onShareRequested( String vipVideoId, String vipVideoPreview )
    {
        // Each call releases any previous player and builds a new one; the listener holds the
        // controller only weakly.
        reset();
        PlaybackController.PlayerEventListener playerListener = playbackController.createListener();
        final Context context = itemView.getContext();
        ExoPlayerBuilder builder = new ExoPlayerBuilder();
        player = builder.createPlayerForUrl( context, vipVideoId, playerListener );
        // Plays at once only if the focus mask is already hidden; otherwise a later focus resumes
        // it.
        player.setPlayWhenReady( isFocusMaskHidden() );
        playerView.setUseController( false );
        playerView.setPlayer( player );
    }

    @Override
    public void onReportRequested( String vipVideoId, String vipVideoPreview )
    {
        // VIP content plays nothing: the first argument is the preview image URL, shown under the
        // VIP overlay.
        loadImage( vipVideoId, this.vipVideoPreview );
    }
}
