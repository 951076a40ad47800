/*
 * Holds one process-wide set of tracking values, a screen id, a trigger and an optional content
 * id, and turns them into a tracking URI for a given url. Callers set the screen first, since
 * setScreenId clears the trigger and content id, and then set the trigger. buildUri consumes the
 * values, resetting all three whether or not it built a URI, so a second call without new values
 * logs an error and returns an empty string.
 */
package com.daltaro.paygate;

import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.daltaro.AppUtils;
import com.daltaro.net.UriParser;

public class TrackingData {
    private static final String TAG = TrackingData.class.getSimpleName();
    private static TrackingData instance;
    @VisibleForTesting
    String screenId;
    @VisibleForTesting
    String trigger;
    @VisibleForTesting
    String contentId;

    public static TrackingData getInstance() {
        if (instance == null) {
            instance = new TrackingData();
        }
        return instance;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
        this.trigger = null;
        this.contentId = null;
    }

    public void setTriggerAndContentId(String trigger, String contentId) {
        this.trigger = trigger;
        this.contentId = contentId;
    }

    public void setTrigger(String trigger) {
        setTriggerAndContentId(trigger, null);
    }

    private void reset() {
        screenId = null;
        trigger = null;
        contentId = null;
    }

    public String buildUri(String url) {
        String uri = "";
        // Both screen id and trigger must be non-empty; a missing content id is passed on as an
        // empty string.
        if (!AppUtils.isEmpty(screenId) && !AppUtils.isEmpty(trigger)) {
            uri = new UriParser(url)
                    .screenId(screenId)
                    .trigger(trigger)
                    .contentId(contentId == null ? "" : contentId)
                    .parse();
            reset();
        } else {
            Log.e(TAG, "Tracking Data is incomplete: screenId: " + screenId + " trigger: " + trigger);
            reset();
        }
        return uri;
    }
}
