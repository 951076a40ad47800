/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

public interface MediaSource {
    interface Listener {
        void onSourceInfoRefreshed(Timeline timeline, Object manifest);

        /** How this stand-in hands a load failure to the player. */
        void onSourceError(IOException error);
    }

    void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener);

    void releaseSource();
}
