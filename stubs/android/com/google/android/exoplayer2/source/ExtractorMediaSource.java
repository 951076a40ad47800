/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.Collections;

/** A single media file: it is read through the data source and its duration taken from its container. */
public final class ExtractorMediaSource extends Loader implements MediaSource {
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final DefaultExtractorsFactory extractorsFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    /**
     * minLoadableRetryCount and customCacheKey are ignored here, so a failed read is never
     * retried, whereas the library retries a failed load that many times before reporting it.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                int minLoadableRetryCount, Handler eventHandler, EventListener eventListener,
                                String customCacheKey) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
        start(listener, new Load() {
            @Override
            public Timeline run() throws IOException {
                // The whole file is read into memory before any timeline is given, whereas the
                // library extracts while it plays and reports the timeline once the container's
                // header is read.
                byte[] data = readAll(dataSourceFactory, uri);
                Timeline.Window window = new Timeline.Window();
                window.durationUs = extractorsFactory.readDurationUs(data);
                int[] size = extractorsFactory.readVideoSize(data);
                window.width = size[0];
                window.height = size[1];
                return new Timeline(Collections.singletonList(window));
            }
        });
    }

    @Override
    void onError(final IOException error) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(error);
                }
            });
        }
    }

    @Override
    public void releaseSource() {
        release();
    }
}
