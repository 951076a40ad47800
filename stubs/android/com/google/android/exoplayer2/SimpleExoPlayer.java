/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays a source's timeline on a clock: prepare loads the source, the player turns ready once its
 * timeline is known, the position moves while it plays, and at a window's end it goes on to the
 * next window, repeats, or ends. Events reach the listeners on the main thread.
 */
public class SimpleExoPlayer implements ExoPlayer {
    /** Told of the video's size when its first frame would show (once ready, again after a seek), if the media gives one. */
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        /**
         * This stub never calls this, unlike the library, which calls it when a video frame is
         * first rendered.
         */
        void onRenderedFirstFrame();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable windowEnd = this::onWindowEnd;

    private MediaSource source;
    private Timeline timeline = Timeline.EMPTY;
    private Object manifest;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private VideoListener videoListener;
    private int windowIndex;
    private long basePositionMs;
    private long baseClockMs;

    /**
     * The context is ignored and no renderers or threads are made, so nothing is decoded, shown or
     * heard, unlike the library's player, whose renderers play the media.
     */
    SimpleExoPlayer(Context context) {
    }

    @Override
    public void addListener(EventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(final MediaSource mediaSource) {
        releaseSource();
        source = mediaSource;
        timeline = Timeline.EMPTY;
        manifest = null;
        windowIndex = 0;
        basePositionMs = 0;
        setState(STATE_BUFFERING);
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        mediaSource.prepareSource(this, true, new MediaSource.Listener() {
            @Override
            public void onSourceInfoRefreshed(Timeline newTimeline, Object newManifest) {
                if (source != mediaSource) {
                    return;
                }
                timeline = newTimeline;
                manifest = newManifest;
                for (EventListener listener : listeners) {
                    listener.onTimelineChanged(newTimeline, newManifest);
                }
                if (state == STATE_BUFFERING) {
                    for (EventListener listener : listeners) {
                        listener.onLoadingChanged(false);
                    }
                    setState(newTimeline.isEmpty() ? STATE_ENDED : STATE_READY);
                    showFirstFrame();
                }
                scheduleWindowEnd();
            }

            @Override
            public void onSourceError(IOException error) {
                if (source != mediaSource) {
                    return;
                }
                ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
                stop();
                for (EventListener listener : listeners) {
                    listener.onPlayerError(exception);
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        basePositionMs = getCurrentPosition();
        baseClockMs = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleWindowEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        for (EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    /**
     * This only stores the value, and no audio renderer hears it, unlike the library, which passes
     * the volume to its audio renderers.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void clearVideoListener(VideoListener listener) {
        if (videoListener == listener) {
            videoListener = null;
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(windowIndex, 0);
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    /**
     * windowIndex is not checked against the timeline: the library throws
     * IllegalSeekPositionException for an index past a non-empty timeline's last window, while
     * here it is kept and the duration then reads as C.TIME_UNSET.
     */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        long duration = getDuration();
        basePositionMs = Math.max(0, duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        baseClockMs = SystemClock.uptimeMillis();
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
        if (state == STATE_ENDED && !timeline.isEmpty()) {
            setState(STATE_READY);
        }
        scheduleWindowEnd();
        showFirstFrame();
    }

    @Override
    public void stop() {
        releaseSource();
        timeline = Timeline.EMPTY;
        manifest = null;
        basePositionMs = 0;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releaseSource();
        listeners.clear();
        state = STATE_IDLE;
    }

    @Override
    public Object getCurrentManifest() {
        return manifest;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getDuration() {
        if (windowIndex >= timeline.getWindowCount()) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(windowIndex, new Timeline.Window()).getDurationMs();
    }

    @Override
    public long getCurrentPosition() {
        long position = basePositionMs;
        if (playWhenReady && state == STATE_READY) {
            position += SystemClock.uptimeMillis() - baseClockMs;
        }
        long duration = getDuration();
        return duration == C.TIME_UNSET ? position : Math.min(position, duration);
    }

    private void releaseSource() {
        handler.removeCallbacks(windowEnd);
        if (source != null) {
            source.releaseSource();
            source = null;
        }
    }

    private void setState(int newState) {
        basePositionMs = getCurrentPosition();
        baseClockMs = SystemClock.uptimeMillis();
        state = newState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    /** Tells the video listener the size the current window's media gives, as a renderer does with a first frame. */
    private void showFirstFrame() {
        if (videoListener != null && windowIndex < timeline.getWindowCount()) {
            Timeline.Window window = timeline.getWindow(windowIndex, new Timeline.Window());
            if (window.width > 0 && window.height > 0) {
                // Rotation 0 and pixel ratio 1 are fixed here, where the library reports the
                // values of the video's format.
                videoListener.onVideoSizeChanged(window.width, window.height, 0, 1f);
            }
        }
    }

    private void scheduleWindowEnd() {
        handler.removeCallbacks(windowEnd);
        long duration = getDuration();
        if (playWhenReady && state == STATE_READY && duration != C.TIME_UNSET) {
            handler.postDelayed(windowEnd, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void onWindowEnd() {
        boolean loops = source instanceof LoopingMediaSource || repeatMode == REPEAT_MODE_ALL;
        if (repeatMode == REPEAT_MODE_ONE) {
            seekTo(windowIndex, 0);
        } else if (windowIndex + 1 < timeline.getWindowCount()) {
            seekTo(windowIndex + 1, 0);
        } else if (loops) {
            seekTo(0, 0);
        } else {
            basePositionMs = getCurrentPosition();
            setState(STATE_ENDED);
        }
    }
}
