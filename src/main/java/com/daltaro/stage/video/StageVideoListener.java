/*
 * Operations the controller needs from the view hosting the player: building it for a URL,
 * exposing it, pausing and releasing it, and receiving error and size events.
 */
package com.daltaro.stage.video;

import com.daltaro.media.PlayerListener;
import com.daltaro.model.festival.StageMedia;
import com.google.android.exoplayer2.SimpleExoPlayer;

public interface StageVideoListener {
    void playVideo(StageMedia media, String videoUrl, PlayerListener playerListener);
    void onVideoSizeChanged(int width, int height);
    void onPlayerError();
    void release();
    void pausePlayback();
    SimpleExoPlayer getPlayer();
}
