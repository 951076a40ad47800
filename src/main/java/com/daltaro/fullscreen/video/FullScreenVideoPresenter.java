/*
 * Drives full-screen playback of a playlist whose front item is the current video, advancing by
 * moving the front item to the back. It tells the view what to play and decides whether playback
 * is local or on a Cast receiver. It also sends view-start, view-stop, progress and
 * autoplay-cancel tracking pings for the current item. A VideoProgressTrackingHelper is rebuilt
 * for each item or resume and must exist before release or any progress ping. Player, timer and
 * Cast callbacks reach the presenter through nested listeners holding weak references, so they do
 * nothing once it has been collected.
 */
package com.daltaro.fullscreen.video;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.daltaro.fullscreen.VideoTrackInfo;
import com.daltaro.media.PlayerListener;
import com.daltaro.model.Tracking;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.net.VideoProgressTrackingHelper;
import com.daltaro.utils.LeanplumHelper;
import com.daltaro.utils.analytics.AnalyticsTracker;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FullScreenVideoPresenter implements FullScreenVideoContract.Presenter {

    /**
     * Replaced by createTracker, and null until onCastSessionAvailable or resume first runs.
     */
    @VisibleForTesting VideoProgressTrackingHelper progressTracker;
    /**
     * Read only by onAutoPlayCancelled for the cancel-tap URLs, and nothing in this class assigns
     * it.
     */
    public Tracking tracking;
    /**
     * Resume position set by setPlaylist. resume seeks to it once and then resets it, so 0 means
     * no seek is pending.
     */
    @VisibleForTesting
    long position = 0;
    /**
     * Either "local" or "remote". It fills the %%CONTEXT%% macro and decides whether resume
     * restarts local playback.
     */
    String playbackContext = "local";
    /**
     * The pending autoplay timer, or null when none is running.
     */
    @VisibleForTesting
    Disposable autoPlayTimer;
    /**
     * Set to null by release, after the player that reported to it has been released.
     */
    @VisibleForTesting
    PlayerListener playerListener = new PlaybackStateListener(this);
    /**
     * Added in resume and removed in pause through the view.
     */
    @VisibleForTesting
    SessionManagerListener<CastSession> castListener = new CastListener(this);

    private ArrayList<VideoTrackInfo> playlist;
    private FullScreenVideoContract.View view;
    private static final String TAG = FullScreenVideoPresenter.class.getName();

    public FullScreenVideoPresenter(FullScreenVideoContract.View view) {
        this.view = view;
    }

    /**
     * Keeps the list reference as given. Index 0 must be the video to play, and the list must not
     * be empty for currentItem to work.
     */
    public void setPlaylist(ArrayList<VideoTrackInfo> playlist, long startPosition) {
        this.playlist = playlist;
        this.position = startPosition;
    }

    public ArrayList<VideoTrackInfo> getPlaylist() {
        return playlist;
    }

    @Override
    public void onBackClicked() {
        // The stop ping is sent before leaving so that it reports the player's last position.
        view.stopProgressTracking(progressTracker);
        view.goBack();
    }

    /**
     * Called once from onCreate. The tracker is created before the 0% ping that uses it. The
     * context is "remote" only when castSession is non-null and connected.
     */
    public void onCastSessionAvailable(CastSession castSession) {
        VideoTrackInfo video = currentItem();
        createTracker();
        progressTracker.sendVideoProgressTrackingPing(String.valueOf(0));

        LeanplumHelper.trackCloseupView(video.getContentId());

        if (castSession != null && castSession.isConnected()) {
            this.playbackContext = "remote";
        } else {
            this.playbackContext = "local";
        }
        // The player is created before the first video is prepared, because playVideo calls
        // prepare on it.
        view.initPlayer(playerListener);
        view.playVideo(video.getVideoUrl(), video.getContentId(), playerListener);
    }

    public void resume() {
        // Each resume builds a new tracker for the current item, and local playback restarts only
        // when not casting.
        createTracker();
        if ("local".equals(playbackContext)) {
            view.resumePlayback();
        }
        // A pending restore position is used for a seek instead of sending a view-start ping. For
        // example, after setPlaylist(list, 42000) the first resume seeks to 42000 and clears the
        // value, so the next resume sends view-start.
        if (position != 0) {
            view.seekTo(position);
            position = 0;
        } else {
            sendViewStart();
        }
        view.updateCastListener(castListener, true);
    }

    public void loadCurrentVideo() {
        VideoTrackInfo video = currentItem();
        view.playVideo(video.getVideoUrl(), video.getContentId(), playerListener);
    }

    @NonNull
    private VideoTrackInfo currentItem() {
        return playlist.get(0);
    }

    public void pause() {
        // Stop listening to cast clients while this view is not available in the foreground.
        view.updateCastListener(castListener, false);
    }

    public void release() {
        // Order matters: tracking stops, then the view-stop ping reads the player position, and
        // only then is the player released.
        progressTracker.stopTracking();
        sendViewStop();
        view.releasePlayer();
        playerListener = null;
    }

    private void sendViewStop() {
        // Fills the room id, the context and the current playback position into the current item's
        // view-stop URLs and sends them.
        Tracking tracking = currentItem().getTracking();
        Requests.sendTrackingPing(new TrackingBuilder()
                .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
                .addTrackingMacro("%%CONTEXT%%", playbackContext)
                .addTrackingMacro("%%VIEW_TIME%%", String.valueOf(view.getPlaybackPosition()))
                .prepareTrackingUrls(tracking.getViewStop()));
    }

    private void sendViewStart() {
        // Uses the same macros as sendViewStop, applied to the current item's view-start URLs.
        Tracking tracking = currentItem().getTracking();
        Requests.sendTrackingPing(new TrackingBuilder()
                .addTrackingMacro("%%ROOM_ID%%", AnalyticsTracker.getInstance().getRoomId())
                .addTrackingMacro("%%CONTEXT%%", playbackContext)
                .addTrackingMacro("%%VIEW_TIME%%", String.valueOf(view.getPlaybackPosition()))
                        .prepareTrackingUrls(tracking.getViewStart()));
    }

    @Override
    public void cancelAutoPlay() {
        // Works with or without a pending timer, and the countdown is hidden either way.
        if (autoPlayTimer != null) {
            autoPlayTimer.dispose();
        }
        autoPlayTimer = null;
        view.hideCountdown();
    }

    @Override
    public void onAutoPlayCancelled() {
        VideoTrackInfo video = currentItem();
        // The content id comes from the current item, but the URLs come from the tracking field
        // rather than from the item's own tracking.
        Requests.sendTrackingPing(new TrackingBuilder()
                .addTrackingMacro("%%CONTENT_ID%%", video.getContentId())
                .prepareTrackingUrls(tracking.getAutoPlayCancelButtonTap()));
    }

    private void onPlayerReady() {
        // Runs on every ready state, so progress tracking starts whenever the player becomes
        // ready, and the loading spinner is hidden.
        view.startProgressTracking(progressTracker);
        view.setLoadingVisible(false);
    }

    /**
     * willAutoplay is the player's playWhenReady flag. The 100% ping and the tracker stop happen
     * before any countdown starts.
     */
    @VisibleForTesting
    void onPlaybackEnded(boolean willAutoplay) {
        finishTracking();
        if (willAutoplay) {
            startAutoPlayCountdown();
        }
    }

    private void finishTracking() {
        progressTracker.sendVideoProgressTrackingPing(String.valueOf(100));
        progressTracker.stopTracking();
    }

    private void createTracker() {
        // The tracker being replaced stops first, so two trackers never ping for one video.
        if (progressTracker != null) {
            progressTracker.stopTracking();
        }
        VideoTrackInfo video = currentItem();
        Tracking tracking = video.getTracking();
        // The current item's duration is multiplied by 1000 as a long, so 90 becomes 90000. The
        // tracker is built with the room id and the item's progress and stop URLs.
        progressTracker = new VideoProgressTrackingHelper(AnalyticsTracker.getInstance().getRoomId(),
                video.getDuration() * 1000L,
                tracking.getViewProgress(),
                tracking.getViewStop());
    }

    @Override
    public void onPlayNextClicked() {
        // Rotates the front item to the end: [A,B,C] becomes [B,C,A], and a single item replays.
        // The new front item gets its own tracker before its 0% ping.
        VideoTrackInfo video = playlist.remove(0);
        playlist.add(video);
        // Clears the timer and hides the countdown before the next video loads.
        cancelAutoPlay();
        createTracker();
        progressTracker.sendVideoProgressTrackingPing(String.valueOf(0));
        loadCurrentVideo();
        // With no restore position pending, resume starts playback and sends the new item's
        // view-start ping.
        resume();
    }

    private void startAutoPlayCountdown() {
        // Requires at least two items. With a single item the video simply ends with no countdown.
        // The next item is taken from index 1 because onPlayNextClicked will rotate it to the
        // front.
        if (playlist.size() >= 2) {
            VideoTrackInfo next = playlist.get(1);
            view.showCountdown(next.getThumbnail(), next.getContentTitle());
            AutoPlayTimerConsumer timerConsumer = new AutoPlayTimerConsumer(this);
            // After 8000 ms the consumer runs on the main thread and calls onPlayNextClicked,
            // unless cancelAutoPlay disposes the timer first.
            autoPlayTimer = Observable.timer(8000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(timerConsumer);
        }
    }

    void onCastStarted(CastSession castSession) {
        // A null session is only logged.
        if (castSession == null) {
            Log.i(TAG, "error starting the casting");
        } else {
            String  videoUrl = playlist.get(0).getVideoUrl();
            // URLs that do not end in ".mp4", such as "clip.m3u8", keep playing locally, matching
            // the mp4-only content type used for casting.
            if (!videoUrl.endsWith(".mp4")) {
                Log.d(TAG, videoUrl + " is an unsupported media format for casting");
                return;
            }
            // The context switches to remote before the view-start ping so that the ping reports
            // remote. The receiver then loads from the local position before local playback
            // pauses.
            this.playbackContext = "remote";
            sendViewStart();
            view.startCastPlayback(castSession, videoUrl);
            view.pausePlayback();
        }
    }

    @VisibleForTesting
    void onCastEnded(CastSession castSession) {
        // View-stop is sent while the context is still remote, and only then does playback switch
        // back to local.
        sendViewStop();
        this.playbackContext = "local";
        // The receiver is stopped only when the session still exists and has a media client.
        if (castSession != null && castSession.getRemoteMediaClient() != null) {
            view.stopCastPlayback(castSession);
        }
        view.resumePlayback();
    }

    @VisibleForTesting
    void seekTo(long pos) {
        view.seekTo(pos);
    }

    @VisibleForTesting
    static class PlaybackStateListener extends PlayerListener {
        /**
         * A weak reference, so the player's listener does not keep the presenter alive.
         */
        private WeakReference<FullScreenVideoPresenter> presenterRef;

        public PlaybackStateListener(FullScreenVideoPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            FullScreenVideoPresenter presenter = presenterRef.get();
            if (presenter != null) {
                // 3 and 4 are ExoPlayer's STATE_READY and STATE_ENDED, and every other state is
                // ignored.
                switch (playbackState) {
                    case 3:
                        presenter.onPlayerReady();
                        break;
                    case 4:
                        presenter.onPlaybackEnded(playWhenReady);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @VisibleForTesting
    static class AutoPlayTimerConsumer implements Consumer<Long> {
        /**
         * Fires once when the timer elapses and advances as if the user had tapped play. It does
         * nothing if the presenter has been collected, and the emitted value is not used.
         */
        private WeakReference<FullScreenVideoPresenter> presenterRef;

        @VisibleForTesting
        AutoPlayTimerConsumer(FullScreenVideoPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void accept(Long aLong) throws Exception {
            FullScreenVideoPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onPlayNextClicked();
            }
        }
    }

    @VisibleForTesting
    static class CastListener implements SessionManagerListener<CastSession> {
        /**
         * Maps Cast session events onto the presenter. Started and resumed mean casting began,
         * while start failure, resume failure and ended hand playback back to local. Starting,
         * resuming and suspended are ignored.
         */
        private WeakReference<FullScreenVideoPresenter> presenterRef;

        public CastListener(FullScreenVideoPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSessionEnding(CastSession session) {
            FullScreenVideoPresenter presenter = presenterRef.get();
            // Seeks local playback to the receiver's position, only when the session still has a
            // media client.
            if (presenter != null && session.getRemoteMediaClient() != null) {
                long position = session.getRemoteMediaClient().getApproximateStreamPosition();
                // The Cast framework calls onSessionEnding before onSessionEnded, so the local
                // player seeks to the receiver's position before onCastEnded resumes local
                // playback.
                presenter.seekTo(position);
            }
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int error) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            FullScreenVideoPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onCastStarted(session);
            }
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            FullScreenVideoPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onCastEnded(session);
            }
        }

        @Override
        public void onSessionStarted(CastSession castSession, String sessionId) {
            FullScreenVideoPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onCastStarted(castSession);
            }
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            FullScreenVideoPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onCastEnded(session);
            }
        }

        @Override
        public void onSessionResumeFailed(CastSession castSession, int error) {
            FullScreenVideoPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onCastEnded(castSession);
            }
        }
    }
}
