/*
 * Jackson-mapped model for a trending-hashtag stream: a title, list and stream URLs and a Tracking
 * object, with package-private setters for tests.
 */
package com.daltaro.model;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Representation of the Trending Hashtag Stream JSON
 */
public class TrendingHashtags extends Entity {

    private static final long serialVersionUID = 8195982850849863429L;

    private String title;

    /**
     * The JSON uses the keys listURL and streamURL, mapped here onto camel-case fields.
     */
    @JsonProperty("listURL")
    private String listUrl;

    @JsonProperty("streamURL")
    private String streamUrl;

    private Tracking tracking;

    public String getTitle() {
        return title;
    }

    @NonNull
    public String getListUrl() {
        // Null becomes an empty string so the @NonNull contract holds; title and streamUrl have no
        // such fallback and may return null.
        return listUrl != null ? listUrl : "";
    }

    @VisibleForTesting
    void setTitle(String title) {
        this.title = title;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    @VisibleForTesting
    void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public Tracking getTracking() {
        return tracking;
    }

    @VisibleForTesting
    void setTracking(Tracking tracking) {
        this.tracking = tracking;
    }

    @Override
    public String toString() {
        // Prints the raw listUrl field, so a missing value shows as null here.
        return "TrendingHashtags{" +
                "title='" + title + '\'' +
                ", listUrl='" + listUrl + '\'' +
                ", streamUrl='" + streamUrl + '\'' +
                ", tracking=" + tracking +
                '}';
    }
}
