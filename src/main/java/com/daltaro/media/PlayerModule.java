/*
 * Supplies the builder, listener and player that the Dagger factories wrap.
 */
package com.daltaro.media;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerModule {

    SimpleExoPlayer createConfiguredPlayer( Context context,
                                            ExoPlayerBuilder exoPlayerBuilder,
                                            PlayerListener playerListener ) {

        SimpleExoPlayer mPlayer = exoPlayerBuilder.createPlayer( context, playerListener );
        mPlayer.setRepeatMode( 2 );
        // The player is muted and set to start as soon as it is ready, but createPlayer attached
        // no source, so playback waits until a caller prepares one.
        mPlayer.setVolume( 0.0f );
        mPlayer.setPlayWhenReady( true );
        return mPlayer;
    }

    PlayerListener createPlayerListener() {
        return new PlayerListener();
    }

    ExoPlayerBuilder createPlayerBuilder( Context context ) {
        return new ExoPlayerBuilder( context );
    }
}
