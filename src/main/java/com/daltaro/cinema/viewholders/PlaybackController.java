/*
 * Turns holder requests and player state events into calls on a PlayerControls target. The
 * listener it creates feeds state changes back into handleEvent, holding the controller only
 * weakly so the listener does not keep it alive.
 */
package com.daltaro.cinema.viewholders;

import android.support.annotation.VisibleForTesting;

import com.daltaro.cinema.PlayerControls;
import com.daltaro.media.PlayerListener;
import com.daltaro.utils.DelayTracker;

import java.lang.ref.WeakReference;

public class PlaybackController
{
    @VisibleForTesting
    PlayerControls target;

    public PlaybackController( PlayerControls target )
    {
        this.target = target;
    }

    /**
     * Codes 0, 1 and 2 call pause, stop and reset; any other code is ignored.
     */
    public void dispatchAction( int action )
    {
        switch ( action )
        {
            case 0:
                target.pause();
                break;
            case 1:
                target.stop();
                break;
            case 2:
                target.reset();
                break;
        }
    }

    public void resumeIfPaused()
    {
        // Acts only when the target is ready and not playing; on VideoViewHolder, stop() sets
        // playWhenReady to true.
        if ( target.isReady() && !target.isPlaying() )
        {
            target.stop();
        }
    }

    public void pauseIfPlaying()
    {
        if ( target.isReady() && !target.isPlaying() )
        {
            target.pause();
        }
    }

    public void togglePlayback()
    {
        if ( target.isReady() && !target.isPlaying() )
        {
            // On VideoViewHolder, release() flips playWhenReady, so repeated taps alternate play
            // and pause.
            target.release();
        }
    }

    public PlayerEventListener createListener()
    {
        return new PlayerEventListener( this );
    }

    // Package protected methods

    @VisibleForTesting
    void handleEvent( int playbackState )
    {
        switch ( playbackState )
        {
            // On VideoViewHolder, mute() hides the progress bar and play() sets the playing flag;
            // then a positive value from DelayTracker.consume() becomes a seek, while 0 or less
            // skips it.
            case 3: // player is ready
                target.mute();
                target.play();
                long lastSeek = DelayTracker.getInstance().consume();
                if ( lastSeek > 0 )
                {
                    target.seekTo( lastSeek );
                }
                break;
            case 4: // playback has ended
                target.unmute();
                break;
        }
    }

    // Special purpose implementation for handling playback events safely.

    @VisibleForTesting
    static class PlayerEventListener extends PlayerListener
    {
        private WeakReference<PlaybackController> controllerRef;

        @VisibleForTesting
        PlayerEventListener( PlaybackController controller )
        {
            this.controllerRef = new WeakReference<>( controller );
        }

        @Override
        public void onPlayerStateChanged( boolean playWhenReady, int playbackState )
        {
            super.onPlayerStateChanged( playWhenReady, playbackState );
            // If the controller was collected, the event stops after the base listener handles it.
            PlaybackController controller = controllerRef.get();
            if ( controller != null )
            {
                controller.handleEvent( playbackState );
            }
        }
    }
}
