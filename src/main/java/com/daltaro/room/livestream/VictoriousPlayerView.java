package com.daltaro.room.livestream;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Player view that also reports the size of the video its player renders to one listener.
 */
public class VictoriousPlayerView extends SimpleExoPlayerView {

    private VideoEventListener videoEventListener;

    private final SimpleExoPlayer.VideoListener videoListener = new SimpleExoPlayer.VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            if (videoEventListener != null) {
                videoEventListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
        }
    };

    public VictoriousPlayerView(Context context) {
        super(context);
    }

    public void setVictoriousVideoEventListener(VideoEventListener listener) {
        videoEventListener = listener;
    }

    /**
     * The view listens to the video size of the player it shows; a player it no longer shows is
     * left alone.
     */
    @Override
    public void setPlayer(SimpleExoPlayer player) {
        SimpleExoPlayer previous = getPlayer();
        if (previous != null && previous != player) {
            previous.clearVideoListener(videoListener);
        }
        super.setPlayer(player);
        if (player != null) {
            player.setVideoListener(videoListener);
        }
    }

    public interface VideoEventListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }
}
