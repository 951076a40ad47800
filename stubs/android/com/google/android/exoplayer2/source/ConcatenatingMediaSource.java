/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Plays its children one after another: one window each, in order, once all are prepared. */
public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;
    private Timeline[] timelines;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, final Listener listener) {
        timelines = new Timeline[mediaSources.length];
        for (int i = 0; i < mediaSources.length; i++) {
            final int index = i;
            mediaSources[i].prepareSource(player, false, new Listener() {
                @Override
                public void onSourceInfoRefreshed(Timeline timeline, Object manifest) {
                    timelines[index] = timeline;
                    List<Timeline.Window> windows = new ArrayList<>();
                    for (Timeline child : timelines) {
                        if (child == null) {
                            return;
                        }
                        for (int w = 0; w < child.getWindowCount(); w++) {
                            windows.add(child.getWindow(w, new Timeline.Window()));
                        }
                    }
                    listener.onSourceInfoRefreshed(new Timeline(windows), null);
                }

                @Override
                public void onSourceError(IOException error) {
                    listener.onSourceError(error);
                }
            });
        }
    }

    @Override
    public void releaseSource() {
        for (MediaSource mediaSource : mediaSources) {
            mediaSource.releaseSource();
        }
    }
}
