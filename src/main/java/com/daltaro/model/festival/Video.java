/*
 * Describes a clip whose media is either a list of video assets or a list of remote assets; the
 * type field records which one applies. Each list starts as a single-element, read-only list from
 * Kotlin's listOf holding a default asset. The first-asset getters return a new default when a
 * list is empty, so while the lists are non-null callers get an asset rather than null.
 */
package com.daltaro.model.festival;

import android.support.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;

import kotlin.collections.CollectionsKt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * An entity that represents a video but Gifs also pretend to be videos.
 */
public final class Video extends Entity
{
    private static final long serialVersionUID = 7512030105012264477L;

    public static final Companion Companion = new Companion();

    /**
     * Values for the type field; ASSETS_VIDEO and ASSETS_REMOTE also serve as the JSON keys for
     * the two lists.
     */
    public static final String ASSETS_UNKNOWN = "remote_unknown";
    public static final String ASSETS_VIDEO = "video_assets";
    public static final String ASSETS_REMOTE = "remote_assets";

    @StringDef({ASSETS_UNKNOWN, ASSETS_VIDEO, ASSETS_REMOTE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoAssetType {}

    @VideoAssetType private String type = ASSETS_UNKNOWN;
    private int duration;
    @JsonProperty("is_remix") private boolean isRemix;

    /**
     * A payload without this key still leaves one default VideoAsset at index 0; the same holds
     * for remoteAssets below.
     */
    @JsonProperty(ASSETS_VIDEO) private List<VideoAsset> videoAssets = CollectionsKt.listOf(new VideoAsset());
    @JsonProperty(ASSETS_REMOTE) private List<RemoteAsset> remoteAssets = CollectionsKt.listOf(new RemoteAsset());

    public String getType() { return type; }
    public void setType(@VideoAssetType final String type) { this.type = type; }
    public int getDuration() { return duration; }
    public void setDuration(final int duration) { this.duration = duration; }
    public boolean isRemix$app_prodRelease() { return isRemix; }
    public void setRemix$app_prodRelease(final boolean remix) { isRemix = remix; }
    public List<VideoAsset> getVideoAssets() { return videoAssets; }
    public void setVideoAssets(final List<VideoAsset> videoAssets) { this.videoAssets = videoAssets; }
    public List<RemoteAsset> getRemoteAssets() { return remoteAssets; }
    public void setRemoteAssets$app_prodRelease(final List<RemoteAsset> remoteAssets) { this.remoteAssets = remoteAssets; }
    /**
     * Writes the same flag as setRemix$app_prodRelease, just as setRemoteAssets and
     * setRemoteAssets$app_prodRelease write the same list.
     */
    public void setRemix(final boolean remix) { isRemix = remix; }
    public void setRemoteAssets(final List<RemoteAsset> remoteAssets) { this.remoteAssets = remoteAssets; }

    /**
     * For an empty list, the new VideoAsset is returned without being added to the list, so a
     * second call returns another new instance.
     */
    public VideoAsset getFirstVideoAsset() {
        return !videoAssets.isEmpty() ? videoAssets.get(0) : new VideoAsset();
    }

    public RemoteAsset getFirstRemoteAsset() {
        return !remoteAssets.isEmpty() ? remoteAssets.get(0) : new RemoteAsset();
    }

    /**
     * Has no members; the private constructor keeps the static Companion field as the only
     * instance.
     */
    public static final class Companion
    {
        private Companion() {}
    }
}
