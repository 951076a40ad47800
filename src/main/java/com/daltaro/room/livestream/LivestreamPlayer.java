/*
 * Shares one ExoPlayer-backed HLS player across the app. setSource records the URL and container,
 * and play() builds a fresh paused player, puts its view in the container and seeks to the default
 * position. On each manifest update, onTimelineChanged records the playlist end time and media
 * sequence. If the end time grew since the last update, the view is shown and playback is set up;
 * if not, the container is hidden and paused. While active, a one-shot PositionCheckTask and
 * onPositionDiscontinuity look for a playlist that stopped advancing, and then release the player
 * and report onPlaybackEnded.
 */
package com.daltaro.room.livestream;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.daltaro.application.VictoriousApp;
import com.daltaro.media.ExoPlayerBuilder;
import com.daltaro.utils.IntervalTimer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

/**
 * A live stream player.
 */

public class LivestreamPlayer {

    @VisibleForTesting protected static LivestreamPlayer instance;
    protected VictoriousPlayerView playerView;
    /**
     * A discontinuity within this many ms of the last manifest update shows the view and skips the
     * end-of-playback check.
     */
    private static int minElapsedMs = 1000;
    /**
     * The resume point is moved back by this many ms from player.getDuration(), and never below 0.
     */
    private static int rewindOffsetMs = 250;
    /**
     * The position check runs after the larger of this value and three segment durations.
     */
    private static int maxIntervalMs = 15000;

    private PlayerListener listener;
    @VisibleForTesting protected SimpleExoPlayer player;
    /**
     * Makes the first state-2 callback after initPlayer seek to the resume point once.
     */
    private boolean initialBuffering = true;
    private long resumePosition = 0;
    @VisibleForTesting protected boolean active = false;
    /**
     * End time in µs from the last playlist without an end tag. 0 means none has been seen yet,
     * and reset() restores that value.
     */
    private long lastPosition = 0;
    private long lastSequence = -1;
    private boolean isLive = false;
    /**
     * Passed to setPlayWhenReady in showView. hide() sets it and unhide() clears it.
     */
    private boolean keepHidden = false;
    private ViewGroup viewContainer;
    /**
     * 0 until the first timeline change, and discontinuities are ignored until then.
     */
    private long lastUpdateTime = 0;
    private IntervalTimer timer = new IntervalTimer();
    /**
     * -1 until the first non-live manifest sets it to segment.targetDurationUs / 1000.
     */
    private long segmentDuration = -1;

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static LivestreamPlayer getInstance() {
        if (instance == null) {
            instance = new LivestreamPlayer();
        }
        return instance;
    }

    public long getSegmentDuration() {
        return segmentDuration;
    }

    public interface PlayerListener {

        void onPlaybackEnded();

        void onVideoSizeChanged(int width, int height);

        void onPositionChanged(long position);

    }

    public void setListener(PlayerListener subscriber) {
        listener = subscriber;
    }

    /**
     * An empty URL is ignored. The player itself is untouched: play() later uses the stored URL
     * and container.
     */
    public synchronized void setSource(String url, ViewGroup frameToAddPlayer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.equals(this.url) || viewContainer != frameToAddPlayer || player == null) {
            this.url = url;
            viewContainer = frameToAddPlayer;
        }
    }

    public synchronized void hide() {
        keepHidden = true;
    }

    public void setMuted(boolean isMuted) {
        if (player != null) {
            player.setPlayWhenReady(isMuted);
        }
    }

    /**
     * Does nothing while active or without a URL. initPlayer needs the container, so setSource
     * must have been given one first.
     */
    public void play() {
        if (!TextUtils.isEmpty(url) && !active) {
            release();
            initPlayer();
            player.seekToDefaultPosition();
        }
    }

    /**
     * Pauses and clears the tracking state. The next manifest then hides the view, and the one
     * after it shows the view again if the end time grew.
     */
    public void unhide() {
        keepHidden = false;
        if (player != null) {
            player.setPlayWhenReady(false);
            reset();
        }
    }

    /**
     * Does nothing when there is no player. Otherwise the player is stopped and released, its view
     * is removed and the tracking fields are reset.
     */
    public synchronized void release() {
        if (player != null) {
            player.stop();
            player.release();
            if (viewContainer != null) {
                viewContainer.removeAllViews();
            }
            player = null;
            reset();
        }
    }

    /**
     * segmentDuration, resumePosition and lastUpdateTime keep their values across a reset.
     */
    private void reset() {
        lastPosition = 0;
        lastSequence = -1;
        isLive = false;
        active = false;
    }

    public boolean isActive() {
        return active;
    }
    private String url;

    /**
     * Builds a controller-less view that reports video sizes to videoListener, and creates an
     * "hls" player that reports to playerListener.
     */
    protected SimpleExoPlayer createPlayer() {
        playerView = new VictoriousPlayerView(VictoriousApp.getAppContext());
        playerView.setVictoriousVideoEventListener(videoListener);
        playerView.setUseController(false);
        playerView.hideController();
        playerView.setResizeMode(3);

        ExoPlayerBuilder builder = new ExoPlayerBuilder();
        SimpleExoPlayer localPlayer = builder.createPlayerWithType(VictoriousApp.getAppContext(), url, playerListener, "hls");
        playerView.setPlayer(localPlayer);
        return localPlayer;
    }

    /**
     * The player starts paused; playback is started later by showView.
     */
    private void initPlayer() {
        if (player != null) {
            release();
        }
        initialBuffering = true;

        player = createPlayer();
        viewContainer.removeAllViews();
        viewContainer.addView(playerView);
        player.setRepeatMode(2);
        player.setPlayWhenReady(false);
        player.addListener(playerListener);
    }

    private void seekToResume() {
        if (player != null) {
            if (isLive) {
                player.seekToDefaultPosition();
            } else {
                // For example, a duration of 30000 ms resumes at 29750, and a duration of 100
                // gives -150, which is clamped to 0.
                if (player.getDuration() >= 0) {
                    resumePosition = player.getDuration() - rewindOffsetMs;
                } else {
                    resumePosition = 0;
                }
                if (resumePosition < 0) {
                    resumePosition = 0;
                }
                player.seekTo(resumePosition);
            }
        }
    }

    /**
     * One-shot check: the timer stops after the first tick. If the position still equals the one
     * from the manifest that started it and player.getPlayWhenReady() holds, playback is ended.
     */
    private class PositionCheckTask implements IntervalTimer.TickListener {
        private long position;

        private PositionCheckTask(long position) {
            this.position = position;
        }

        @Override
        public void onTick(long tick) {
            // A released player or missing manifest ends the check without reporting anything.
            if (player == null || player.getCurrentManifest() == null) {
                timer.stop();
                return;
            }
            long playPosition = ((HlsManifest) player.getCurrentManifest()).mediaPlaylist.getEndTimeUs();
            if (playPosition == position && player.getPlayWhenReady() && listener != null) {
                release();
                listener.onPlaybackEnded();
            }
            timer.stop();
        }
    }
    private com.daltaro.media.PlayerListener playerListener = new com.daltaro.media.PlayerListener() {
        // Only states 2, 3 and 4 are acted on. State 4 always releases the player, and the end is
        // reported when a listener is set.
        @Override
        public void onPlayerStateChanged(boolean isPlaying, int state) {
            // use the first buffer as the trigger
            if (state == 2 && initialBuffering) {
                initialBuffering = false;
                seekToResume();
            }
            if (state == 3 && isPlaying && active && listener != null) {
                listener.onPositionChanged(resumePosition);
            }

            if (state == 4) {
                release();
                if (listener != null) {
                    listener.onPlaybackEnded();
                }
            }
        }

        // A discontinuity soon after a manifest update shows the view. A later one ends playback
        // if the playlist has no end tag and its end time and sequence match the last recorded
        // ones while the player is active and set to play.
        @Override
        public void onPositionDiscontinuity() {
            if (player == null || player.getCurrentManifest() == null || player.getCurrentTimeline().getWindowCount() == 0 || lastUpdateTime == 0) {
                return;
            }
            long manifestElapsed = System.currentTimeMillis() - lastUpdateTime;
            if (manifestElapsed < minElapsedMs) {
                showView();
                return;
            }

            HlsManifest progress = (HlsManifest) player.getCurrentManifest();
            HlsMediaPlaylist segment = progress.mediaPlaylist;
            if (!segment.hasEndTag && lastPosition != 0 && lastPosition == segment.getEndTimeUs() && lastSequence == segment.mediaSequence) {
                if (active && player.getPlayWhenReady() && listener != null) {
                    release();
                    listener.onPlaybackEnded();
                }
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            if (timeline.getWindowCount() == 0 || player == null || manifest == null) {
                return;
            }
            // Stamped before any branch so onPositionDiscontinuity can measure how recent this
            // manifest is.
            lastUpdateTime = System.currentTimeMillis();
            HlsMediaPlaylist segment = ((HlsManifest) manifest).mediaPlaylist;
            if (segment.hasEndTag) {
                active = true;
                isLive = true;
            } else {
                if (lastPosition != 0 && segment.getEndTimeUs() > lastPosition) {
                    showView();
                } else {
                    if (viewContainer.getVisibility() == View.VISIBLE) {
                        viewContainer.setVisibility(View.GONE);
                        player.setPlayWhenReady(false);
                    }
                }
                lastPosition = segment.getEndTimeUs();
                lastSequence = segment.mediaSequence;
                // The target duration is converted from µs to ms. For example, 6000000 µs gives
                // 6000 ms, which makes the check interval 3 × 6000 = 18000 ms instead of 15000.
                segmentDuration = segment.targetDurationUs / 1000;
                if (active) {
                    long interval = maxIntervalMs;
                    if (interval < segmentDuration * 3) {
                        interval = 3 * segmentDuration;
                    }
                    timer.start(new PositionCheckTask(lastPosition), interval, interval);
                }
            }
        }

        // Only active is cleared, which lets a later play() rebuild the player.
        @Override
        public void onPlayerError(final ExoPlaybackException error) {
            active = false;
        }

        private void showView() {
            // Runs once per inactive period: seek, show, then player.setPlayWhenReady(keepHidden).
            if (!active) {
                active = true;
                seekToResume();
                viewContainer.setVisibility(View.VISIBLE);
                player.setPlayWhenReady(keepHidden);
            }
        }
    };
    /**
     * Forwards size changes only while active, so the listener hears nothing before the view is
     * shown.
     */
    private VictoriousPlayerView.VideoEventListener videoListener =
            new VictoriousPlayerView.VideoEventListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int reserved,
                                                      float pixelWidthHeightRatio) {
                    if (listener != null && active) {
                        listener.onVideoSizeChanged(width, height);
                    }
                }
            };
}
