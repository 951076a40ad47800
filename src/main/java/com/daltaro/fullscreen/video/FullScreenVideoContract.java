/*
 * Splits the full-screen video screen into a passive View and a Presenter. The View owns the
 * player, the Cast calls and the widgets, and the Presenter reacts to user taps. The presenter
 * drives the view through the View methods, and the view forwards clicks through the Presenter
 * methods.
 */
package com.daltaro.fullscreen.video;

import android.support.annotation.NonNull;

import com.daltaro.media.PlayerListener;
import com.daltaro.net.VideoProgressTrackingHelper;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public interface FullScreenVideoContract {

    interface View {
        long getPlaybackPosition();

        void stopProgressTracking(VideoProgressTrackingHelper tracker);

        void goBack();

        void resumePlayback();

        void pausePlayback();

        void setLoadingVisible(boolean visible);

        void initPlayer(PlayerListener playerListener);

        void playVideo(String videoUrl, String contentId, PlayerListener listener);

        void seekTo(long pos);

        /**
         * true adds the listener to the Cast session manager and false removes it.
         */
        void updateCastListener(SessionManagerListener<CastSession> castListener, boolean replaceExisting);

        void startProgressTracking(VideoProgressTrackingHelper progressTracker);

        /**
         * Both arguments must be non-null.
         */
        void startCastPlayback(@NonNull CastSession castSession, @NonNull String videoUrl);

        void stopCastPlayback(@NonNull CastSession castSession);

        /**
         * Shows the next item's thumbnail and title while autoplay counts down.
         */
        void showCountdown(String nextThumbUrl, String nextTitle);

        void hideCountdown();

        void releasePlayer();
    }

    interface Presenter {

        void onBackClicked();

        /**
         * Stops any pending autoplay and hides the countdown without sending a ping, unlike
         * onAutoPlayCancelled.
         */
        void cancelAutoPlay();

        void onAutoPlayCancelled();

        void onPlayNextClicked();
    }
}
