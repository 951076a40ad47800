/*
 * Keeps per-video state: which quartiles went out and the last reported position, which the
 * progress and stop pings carry as view time. A main-looper Handler drives the once-a-second
 * callback loop, from startTracking until stopTracking or until the helper is no longer
 * referenced. Null URL lists become empty ones, so pings are then built from no URLs.
 */
package com.daltaro.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a video's progress pings. While tracking, the callback is asked every second to report the
 * playback position through checkTracking; the first position at or past 25%, 50% and 75% of the
 * duration sends that percentage once. Pings fill %%ROOM_ID%%, %%PERCENTAGE%% and %%VIEW_TIME%%.
 */
public class VideoProgressTrackingHelper {

    static final long CHECK_INTERVAL_MS = 1000;
    private static final int[] QUARTILES = {25, 50, 75};

    private final String roomId;
    private final long durationMs;
    private final List<String> viewProgressUrls;
    private final List<String> viewStopUrls;
    /**
     * Indexed like QUARTILES and never reset, so checkTracking sends each quartile at most once
     * per helper.
     */
    private final boolean[] quartileSent = new boolean[QUARTILES.length];
    private final CheckHandler checkHandler = new CheckHandler(this);

    private VideoTrackingCallback callback;
    private long lastPositionMs;

    public VideoProgressTrackingHelper(String roomId, long durationMs, List<String> viewProgressUrls,
                                       List<String> viewStopUrls) {
        this.roomId = roomId;
        this.durationMs = durationMs;
        this.viewProgressUrls = viewProgressUrls != null ? viewProgressUrls : new ArrayList<String>();
        this.viewStopUrls = viewStopUrls != null ? viewStopUrls : new ArrayList<String>();
    }

    public void startTracking(VideoTrackingCallback trackingCallback) {
        callback = trackingCallback;
        // Clearing pending checks first keeps a second startTracking from running two loops; the
        // first check runs at once.
        checkHandler.removeMessages(0);
        checkHandler.sendEmptyMessage(0);
    }

    public void stopTracking() {
        // With the callback null, any check rescheduled after this call finds nothing to ask and
        // ends the loop.
        callback = null;
        checkHandler.removeMessages(0);
    }

    /**
     * Sends each quartile the position has reached and not yet sent.
     */
    public void checkTracking(long positionMs) {
        lastPositionMs = positionMs;
        // With no known duration no percentage can be worked out, but the position is still kept
        // for the pings.
        if (durationMs <= 0) {
            return;
        }
        // Integer percent, e.g. 95000 of 200000 ms gives 47, which sends 25 only; a jump straight
        // to 160000 gives 80 and sends every quartile still unsent, in order.
        long percent = positionMs * 100 / durationMs;
        for (int i = 0; i < QUARTILES.length; i++) {
            if (!quartileSent[i] && percent >= QUARTILES[i]) {
                quartileSent[i] = true;
                sendVideoProgressTrackingPing(String.valueOf(QUARTILES[i]));
            }
        }
    }

    public void sendVideoProgressTrackingPing(String percentage) {
        Requests.sendTrackingPing(new TrackingBuilder()
                .addTrackingMacro(UriParser.ROOM_ID, roomId)
                .addTrackingMacro(UriParser.PERCENTAGE, percentage)
                .addTrackingMacro(UriParser.VIEW_TIME, String.valueOf(lastPositionMs))
                .prepareTrackingUrls(viewProgressUrls));
    }

    public void sendViewStopTrackingPing(long positionMs) {
        // Stored too, so later progress pings report this position.
        lastPositionMs = positionMs;
        Requests.sendTrackingPing(new TrackingBuilder()
                .addTrackingMacro(UriParser.ROOM_ID, roomId)
                .addTrackingMacro(UriParser.VIEW_TIME, String.valueOf(positionMs))
                .prepareTrackingUrls(viewStopUrls));
    }

    public interface VideoTrackingCallback {
        void onVideoProgressCheck(VideoProgressTrackingHelper videoTracker);
    }

    private static class CheckHandler extends Handler {
        /**
         * Weak so queued messages do not keep the helper alive; once it is collected, the loop
         * stops.
         */
        private final WeakReference<VideoProgressTrackingHelper> helperRef;

        CheckHandler(VideoProgressTrackingHelper helper) {
            super(Looper.getMainLooper());
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoProgressTrackingHelper helper = helperRef.get();
            if (helper != null && helper.callback != null) {
                helper.callback.onVideoProgressCheck(helper);
                sendEmptyMessageDelayed(0, CHECK_INTERVAL_MS);
            }
        }
    }
}
