/*
 * Hosts a stage video inside a container and supplies the player that StageVideoController drives.
 * showMedia goes through the controller, which calls back playVideo to inflate a layout and build
 * the player. Seeks also go through the controller so its looping and duration rules apply. rewind
 * stores the current position in DelayTracker, and the next controller built reads it back as its
 * resume point.
 */
package com.daltaro.stage.video;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.creator.mattsteffanina.R;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.media.PlayerListener;
import com.daltaro.model.festival.StageMedia;
import com.daltaro.stage.StagePresenter.StageListener;
import com.daltaro.stage.media.StageMediaView;
import com.daltaro.utils.DelayTracker;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class StageVideoView implements StageMediaView, StageVideoListener {
    @VisibleForTesting ViewGroup container;
    @VisibleForTesting Activity activity;
    private SimpleExoPlayerView playerView;
    /**
     * Set by hide and never cleared here, so after hide, play no longer starts playback on this
     * view.
     */
    private boolean paused = false;
    @VisibleForTesting SimpleExoPlayer player;
    private StageVideoController controller;

    public StageVideoView(ViewGroup container, Activity activity, boolean looping, StageListener callbacks) {
        this.container = container;
        this.activity = activity;
        controller = new StageVideoController(this, looping, callbacks);
    }

    @Override
    public void showMedia(StageMedia media) {
        controller.load(media);
    }

    @Override
    public void playVideo(StageMedia media, String url, PlayerListener listener) {
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater()
                .inflate(R.layout.stage_video_layout, container, false);
        // The new layout is added on top of the existing children and brought to the front so the
        // video covers them.
        container.addView(layout);
        layout.bringToFront();

        playerView = (SimpleExoPlayerView) layout.findViewById(R.id.stage_videoview);
        // Any earlier player is released before it is replaced, so this view keeps at most one
        // live player.
        if (player != null) {
            player.release();
        }
        player = new ExoPlayerBuilder().createPlayerForUrl(activity, url, listener);
        playerView.setPlayer(player);
        // Hides the built-in playback controls; playback is driven only through this class.
        playerView.setUseController(false);
        layout.requestLayout();
    }

    @Override
    public void onPlayerError() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void pausePlayback() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void seekTo(long positionMs) {
        // Routed through the controller rather than seeking the player directly, so looping and
        // the duration limit apply.
        controller.onPosition(positionMs);
    }

    @Override
    public void clear() {
        // The player is released through the controller and back into this view before the views
        // holding it are removed.
        controller.release();
        container.removeAllViews();
        container.requestLayout();
    }

    @Override
    public void hide() {
        paused = true;
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            // Only clears the play-when-ready flag; the player keeps its media and position, so
            // play continues from the same point.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void play() {
        if (player != null && !paused) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void rewind() {
        // With no player, 0 is stored, which the next controller treats as nothing to resume.
        long position = player != null ? player.getCurrentPosition() : 0;
        DelayTracker.getInstance().setValue(position);
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return player;
    }
}
