/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;

/** Plays its child again from the start at each end (the player checks for it). */
public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
        childSource.prepareSource(player, false, listener);
    }

    @Override
    public void releaseSource() {
        childSource.releaseSource();
    }
}
