/*
 * Describes a video hosted by an external source as a mutable entity filled from JSON: pixel size,
 * duration, external id and source URL. The source is limited to three string constants through a
 * StringDef. The id and URL strings start empty rather than null. The public static Companion
 * field holds the only Companion instance.
 */
package com.daltaro.model.festival;

import android.support.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An entity that represents a remote video source.
 */
public final class RemoteAsset extends Entity
{
    private static final long serialVersionUID = 7221344570877324093L;

    public static final Companion Companion = new Companion();

    public static final String REMOTE_SOURCE_UNKNOWN = "unknown";
    public static final String REMOTE_SOURCE_GIPHY = "giphy";
    public static final String REMOTE_SOURCE_OPTIMISTIC = "optimistic";

    /**
     * Source retention means the constraint only drives lint checks on setSource callers; at
     * runtime any string can still be stored.
     */
    @StringDef({REMOTE_SOURCE_UNKNOWN, REMOTE_SOURCE_GIPHY, REMOTE_SOURCE_OPTIMISTIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RemoteSource {}

    /**
     * Stays "unknown" until setSource is called, either directly or during JSON mapping.
     */
    @RemoteSource
    private String source = REMOTE_SOURCE_UNKNOWN;

    private int height;
    private int width;

    /**
     * Empty by default, so a payload that omits external_id leaves a non-null empty string.
     */
    @JsonProperty("external_id") private String externalId = "";

    /**
     * Has a getter but no setter in this class, so code here cannot change it after construction.
     */
    private long duration;

    @JsonProperty("remote_content_url") private String externalSourceUrl = "";

    public String getSource() { return source; }
    public void setSource(@RemoteSource final String source) { this.source = source; }

    public int getHeight() { return height; }
    public void setHeight(final int height) { this.height = height; }

    public int getWidth() { return width; }
    public void setWidth(final int width) { this.width = width; }

    public String getExternalId() { return externalId; }
    public void setExternalId(final String externalId) { this.externalId = externalId; }

    public long getDuration() { return duration; }

    public String getExternalSourceUrl() { return externalSourceUrl; }
    public void setExternalSourceUrl(final String externalSourceUrl) { this.externalSourceUrl = externalSourceUrl; }

    @Override
    public String toString() {
        return "RemoteAsset(" +
                "source='" + source + "', " +
                "height=" + height + ", " +
                "width=" + width + ", " +
                "externalId='" + externalId + "', " +
                "duration=" + duration + ", " +
                "externalSourceUrl='" + externalSourceUrl + "'" +
                ')';
    }

    /**
     * Has no members; the private constructor means the static Companion field above holds its
     * only instance.
     */
    public static final class Companion
    {
        private Companion() {}
    }
}
