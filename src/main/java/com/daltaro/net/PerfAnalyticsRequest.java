package com.daltaro.net;

import android.support.annotation.VisibleForTesting;

import com.daltaro.model.PerfAnalytics;

class PerfAnalyticsRequest extends GetRequest<Object> {

    @VisibleForTesting
    static final String URI = "/api/tracking/app_time";
    private final PerfAnalytics.TrackObject mTrackObject;

    public PerfAnalyticsRequest(PerfAnalytics.TrackObject trackObject) {
        super(Object.class);
        mTrackObject = trackObject;
        setRequestUri(URI);
    }

    /**
     * Appends the tracked event's type, subtype and elapsed time as query parameters.
     *
     * @return url with the tracking query parameters
     */
    @Override
    protected String prepareUrlString() {
        // Values are appended without URL encoding, so the type and subtype must already be
        // URL-safe. Example: type "launch", subtype "cold" and 350 ms give
        // "...app_time?type=launch&subtype=cold&time=350".
        return super.prepareUrlString() + "?type=" + mTrackObject.getEvent().getType()
                + "&subtype=" + mTrackObject.getEventSubType() + "&time="
                + mTrackObject.getElapsedTimeMillis();
    }

}
