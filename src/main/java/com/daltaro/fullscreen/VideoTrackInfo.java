/*
 * Holds what the full-screen player needs for one playlist entry: video URL, content id, title,
 * tracking data, thumbnail and duration. All fields are final, set once by a constructor, and
 * exposed through getters. equals, hashCode and toString cover all six fields, so two entries with
 * the same values compare equal and hash alike. Being Serializable, it is the type
 * FullScreenLauncher places in its Intent.
 */
package com.daltaro.fullscreen;

import com.daltaro.model.Tracking;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VideoTrackInfo implements Serializable {
    private final String videoUrl;

    private final String contentId;

    private final String contentTitle;

    private final Tracking tracking;

    private final String thumbnail;

    private final long duration;

    public static final Companion Companion = new Companion(null);

    public VideoTrackInfo(String videoUrl, String contentId, String contentTitle, Tracking tracking, String thumbnail, long duration) {
        this.videoUrl = videoUrl;
        this.contentId = contentId;
        this.contentTitle = contentTitle;
        this.tracking = tracking;
        this.thumbnail = thumbnail;
        this.duration = duration;
    }

    // each set bit of mask replaces the matching argument with its default value
    public VideoTrackInfo(String videoUrl, String contentId, String contentTitle, Tracking tracking, String thumbnail, long duration, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : videoUrl, (mask & 2) != 0 ? "" : contentId, (mask & 4) != 0 ? "" : contentTitle,
                (mask & 8) != 0 ? new Tracking() : tracking, (mask & 0x10) != 0 ? "" : thumbnail, (mask & 0x20) != 0 ? 0L : duration);
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final String getContentId() {
        return this.contentId;
    }

    public final String getContentTitle() {
        return this.contentTitle;
    }

    public final Tracking getTracking() {
        return this.tracking;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final long getDuration() {
        return this.duration;
    }

    /**
     * Mask 63 sets all six bits, so every field gets its default: empty strings, a fresh Tracking
     * and a duration of 0.
     */
    public VideoTrackInfo() {
        this(null, null, null, null, null, 0L, 63, null);
    }

    @Override
    public boolean equals(Object other) {
        // The same instance returns true at once. Otherwise every field must match, and object
        // fields are compared in a null-aware way.
        if (this != other) {
            if (!(other instanceof VideoTrackInfo)) {
                return false;
            }
            VideoTrackInfo videoTrackInfo = (VideoTrackInfo) other;
            if (!Intrinsics.areEqual((Object) this.videoUrl, (Object) videoTrackInfo.videoUrl)
                    || !Intrinsics.areEqual((Object) this.contentId, (Object) videoTrackInfo.contentId)
                    || !Intrinsics.areEqual((Object) this.contentTitle, (Object) videoTrackInfo.contentTitle)
                    || !Intrinsics.areEqual(this.tracking, videoTrackInfo.tracking)
                    || !Intrinsics.areEqual((Object) this.thumbnail, (Object) videoTrackInfo.thumbnail)
                    || this.duration != videoTrackInfo.duration) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in order with the usual multiplier of 31, counting any null field as
        // 0.
        int i;
        int j;
        String str = this.videoUrl;
        if (str != null) {
            i = str.hashCode();
        } else {
            i = 0;
        }
        j = 31 * i + (this.contentId != null ? this.contentId.hashCode() : 0);
        j = 31 * j + (this.contentTitle != null ? this.contentTitle.hashCode() : 0);
        j = 31 * j + (this.tracking != null ? this.tracking.hashCode() : 0);
        j = 31 * j + (this.thumbnail != null ? this.thumbnail.hashCode() : 0);
        // The long duration is folded to an int by XORing its high and low 32 bits, as
        // Long.hashCode does.
        return j * 31 + ((int)(this.duration ^ this.duration >>> 32));
    }

    @Override
    public java.lang.String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VideoTrackInfo(videoUrl=");
        stringBuilder.append(this.videoUrl);
        stringBuilder.append(", contentId=");
        stringBuilder.append(this.contentId);
        stringBuilder.append(", contentTitle=");
        stringBuilder.append(this.contentTitle);
        stringBuilder.append(", tracking=");
        stringBuilder.append(this.tracking);
        stringBuilder.append(", thumbnail=");
        stringBuilder.append(this.thumbnail);
        stringBuilder.append(", duration=");
        stringBuilder.append(this.duration);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Holds no state or members; the public constructor ignores its marker argument.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
