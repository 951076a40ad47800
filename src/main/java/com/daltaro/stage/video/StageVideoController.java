/*
 * Drives playback of one stage video through a StageVideoListener and reports progress to a
 * StageListener. load hands the media, its URL and a player listener to the view, which builds the
 * player. Player events come back through StagePlayerListener: on the first ready state it seeks
 * to any position taken from DelayTracker at construction, then signals onStageReady once. Seeks
 * pass through onPosition, which loops, seeks or stops depending on looping and the known
 * duration. The controller keeps no player of its own and asks the view for it on every use.
 */
package com.daltaro.stage.video;

import android.support.annotation.VisibleForTesting;

import com.daltaro.model.festival.StageMedia;
import com.daltaro.stage.StagePresenter.StageListener;
import com.daltaro.utils.DelayTracker;
import com.google.android.exoplayer2.ExoPlaybackException;

import java.lang.ref.WeakReference;

public class StageVideoController {
    private boolean looping;
    /**
     * Created with the controller, so the same listener instance goes to every player the view
     * builds; it refers back to the controller only weakly.
     */
    @VisibleForTesting StagePlayerListener listener = new StagePlayerListener(this);
    /**
     * Set on each load; a value of 0 or less makes onPosition treat every position as playable.
     */
    @VisibleForTesting long durationMs;
    private StageVideoListener view;
    private StageListener callbacks;
    /**
     * Becomes true on the first ready state, so later ready states, such as those after a seek, do
     * not signal onStageReady again.
     */
    private boolean started = false;
    /**
     * Position saved by an earlier rewind; a nonzero value means a one-time seek is pending for
     * the next ready state.
     */
    private long resumePosition;

    /**
     *  Creates an instance of {@link StageVideoController}
     */
    public StageVideoController(StageVideoListener view, boolean looping, StageListener callbacks) {
        this.callbacks = callbacks;
        this.looping = looping;
        this.view = view;
        // Takes the position that StageVideoView.rewind last stored, so a recreated stage can
        // resume where the old one was.
        resumePosition = DelayTracker.getInstance().consume();
    }

    public void load(StageMedia stageMedia) {
        String url = stageMedia.getUrl();
        // StageMediaFactory already gives the duration in milliseconds; -1 means none is known.
        durationMs = stageMedia.getDuration();
        // The view builds the player; all later player events arrive through listener.
        view.playVideo(stageMedia, url, listener);
    }

    /**
     * Order matters here. Without a player the stage stops. When looping, playback always restarts
     * at 0 whatever positionMs is. Otherwise a position at or past the duration stops playback:
     * with durationMs 90000, a position of 95000 pauses and stops. Without a known duration (0 or
     * less) every position is played.
     */
    public void onPosition(long positionMs) {
        if (view.getPlayer() == null) {
            callbacks.onStageStopped();
        } else if (looping) {
            view.getPlayer().seekTo(0L);
        } else if (durationMs <= 0 || durationMs > positionMs) {
            view.getPlayer().seekTo(positionMs);
        } else {
            view.pausePlayback();
            callbacks.onStageStopped();
        }
    }

    public void release() {
        view.release();
    }

    /**
     * Forwards player events to the controller, which it holds only weakly.
     */
    @VisibleForTesting static class StagePlayerListener extends com.daltaro.media.PlayerListener {
        /**
         * Weak, so a player that still holds this listener does not keep the controller reachable.
         */
        private WeakReference<StageVideoController> controllerRef;

        public StagePlayerListener(StageVideoController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            StageVideoController controller = unwrap(controllerRef);
            // Events are ignored once the controller is gone or the view has no player, since
            // every branch below needs both.
            boolean isValidController = controller != null && controller.view.getPlayer() != null;

            if (isValidController) {
                switch (playbackState) {
                    case 3: // ready
                        if (controller.resumePosition != 0) {
                            controller.onPosition(controller.resumePosition);
                            // Cleared so the saved position is applied only once; later ready
                            // states, including the one after this seek, skip it.
                            controller.resumePosition = 0;
                        }
                        if (!controller.started) {
                            controller.callbacks.onStageReady();
                        }
                        controller.started = true;
                        break;
                    case 4: // ended
                        if (controller.looping) {
                            // With looping, onPosition ignores its argument and seeks to 0,
                            // restarting the video.
                            controller.onPosition(0);
                        } else {
                            controller.callbacks.onStageStopped();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            super.onPlayerError(error);
            StageVideoController controller = unwrap(controllerRef);
            if (controller != null) {
                // The view releases its player; the controller's own fields are left as they are.
                controller.view.onPlayerError();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                float pixelWidthHeightRatio) {
            super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            StageVideoController controller = unwrap(controllerRef);
            if (controller != null) {
                controller.view.onVideoSizeChanged(width, height);
            }
        }
    }

    /**
     * Returns null once the controller has been garbage collected; every caller checks for null
     * before use.
     */
    private static StageVideoController unwrap(WeakReference<StageVideoController> controllerRef) {
        StageVideoController controller = controllerRef.get();
        if (controller == null) {
            return null;
        } else {
            return controller;
        }
    }
}
