/*
 * Runs a single shared renderer around the LivestreamPlayer singleton. attachView either gives the
 * player a source, container and event handler or detaches the handler. play() starts a repeating
 * poll whose interval comes from the stream's segment duration. Each tick stops polling once the
 * player is active, or otherwise calls retry(), which reports a state number to the callback and
 * either restarts polling with a new interval or asks the player to play again. pause() stops
 * polling, resets the retry count and releases the player.
 */
package com.daltaro.room.livestream;

import android.support.annotation.VisibleForTesting;
import android.view.ViewGroup;

import com.daltaro.utils.IntervalTimer;

/**
 * Responsible for video rendering
 */
public class DefaultLiveStreamPlayer extends LivestreamRenderer {

    @VisibleForTesting
    protected static DefaultLiveStreamPlayer instance;

    @VisibleForTesting
    protected int retryCount = 0;

    private LivestreamPlayer.PlayerListener playerListener;

    @VisibleForTesting
    protected RendererCallback listener;

    @VisibleForTesting
    long delayMillis;

    private String streamUrl;
    private ViewGroup container;

    /**
     * Null until the first play() call. Both null and true let play() start polling, and a
     * PollTask ends the timer when it sees true.
     */
    private Boolean stopped = null;

    @VisibleForTesting
    IntervalTimer timer = new IntervalTimer();

    private boolean enabled = false;

    protected LivestreamPlayer player;

    private DefaultLiveStreamPlayer() {
        player = LivestreamPlayer.getInstance();
        if (playerListener == null) {
            playerListener = new StreamEventHandler();
        }
    }

    /**
     * Created lazily on first call. Every later call returns the same object, which shares the
     * player, callback and poll state.
     */
    public static LivestreamRenderer getInstance() {
        if (instance == null) {
            instance = new DefaultLiveStreamPlayer();
        }
        return instance;
    }

    /**
     * Attaches a view to be drawn
     *
     * @param viewEnabled
     * @param container
     * @param streamUrl
     */
    @Override
    public void attachView(boolean viewEnabled, ViewGroup container, String streamUrl) {
        if (player == null) {
            return;
        }

        // The same flag also sets the mute state on each player event in StreamEventHandler.
        enabled = viewEnabled;

        if (enabled) {
            this.streamUrl = streamUrl;
            this.container = container;

            player.setSource(this.streamUrl, this.container);
            player.setListener(playerListener);
            // When enabled, the player gets the URL and container and receives events, and hide()
            // is called on it. When disabled, events are detached and unhide() is called.
            player.hide();
        } else {
            player.setListener(null);
            player.unhide();
        }
    }

    @Override
    public void setCallback(RendererCallback listener) {
        this.listener = listener;
    }

    /**
     * Starts polling the player state
     */
    @Override
    public void play() {
        // Calls while polling is already running are ignored, so repeated play() calls do not
        // stack timers.
        if (stopped == null || stopped) {
            stopped = false;
            delayMillis = getDelay();
            // Zero initial delay, so the first poll runs immediately.
            timer.start(new PollTask(), 0, delayMillis);
        }
    }

    /**
     * Stops the polling timer and releases the media player
     */
    @Override
    public void pause() {
        stopped = true;
        timer.stop();
        // Reset so the first failed poll after the next play() reports state 3 again rather than
        // 7.
        retryCount = 0;
        if (player != null) {
            player.release();
        }
    }

    @Override
    public boolean isReady() {
        return (player == null) ? false : player.isActive();
    }

    /**
     * Returns the delay that will trigger the next player poll
     *
     * @return delay time
     */
    @VisibleForTesting
    long getDelay() {
        // The interval is 1.5 times the segment duration, with 6100 ms as the minimum. For
        // example, 5000 ms segments give 7500, 3000 ms gives 4500 and is raised to 6100, and a
        // zero or negative duration stays at or below zero, so 6100 is used.
        long defaultDelay = 6100L;
        long time = player.getSegmentDuration();

        if (time > 0) {
            time = ((long)(time * 1.5));
        }

        return (time >= defaultDelay) ? time : defaultDelay;
    }

    /**
     * Reports the failed poll and retries playback
     */
    @VisibleForTesting
    void retry() {
        if (listener == null) {
            return;
        }

        retryCount++;
        // The first failure since the last reset reports state 3, and each one after that reports
        // state 7.
        if (retryCount > 1) {
            listener.onPlayerState(7);
        } else {
            listener.onPlayerState(3);
        }

        // If the segment duration now gives an interval more than 500 ms away from the current
        // one, for example 6100 moving to 7500, polling restarts with the new interval. Otherwise
        // the player is just asked to play again.
        if (Math.abs(delayMillis - getDelay()) > 500L) {
            delayMillis = getDelay();
            timer.start(new PollTask(), 0, delayMillis);
        } else {
            player.play();
        }
    }

    /**
     * Handles events from the player
     */
    private class StreamEventHandler implements LivestreamPlayer.PlayerListener {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The mute state is reapplied from the enabled flag on every size and position event,
            // so it follows the latest attachView call.
            player.setMuted(enabled);
            if (listener != null) {
                listener.onVideoSize(width, height, true);
            }
        }

        @Override
        public void onPositionChanged(long position) {
            if (listener != null) {
                listener.onPlayerState(8);
            }
            player.setMuted(enabled);
        }

        @Override
        public void onPlaybackEnded() {
            if (listener != null) {
                listener.onPlayerState(5);
            }
        }
    }

    /**
     * Will be executed on every timer tick
     */
    private class PollTask implements IntervalTimer.TickListener {
        @Override
        public void onTick(long millis) {
            // This tick may arrive after pause(), so it stops the timer itself.
            if (stopped) {
                timer.stop();
            } else if (player.isActive()) {
                timer.stop();
                if (listener != null) {
                    listener.onErrorMessage(streamUrl);
                }
                // Once the player is active, polling ends and the retry count is cleared, so a
                // later failure starts again at state 3.
                retryCount = 0;
            } else {
                retry();
            }
        }
    }
}
