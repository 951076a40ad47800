/*
 * Forms the base entity for a referenced feed item: an id, a VIP flag, an optional preview, a
 * pagination timestamp kept as a string, a raw type string and tracking data. The public string
 * constants name the known content types. getType maps the raw type onto those constants, falling
 * back to UNKNOWN, while getTimestamp parses the stored string on each call. The generic Builder
 * carries a self type B and a result type T, so subclass builders such as Content.Builder chain
 * inherited setters and override the three build methods.
 */
package com.daltaro.model.festival;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.model.ClassInvariant;
import com.daltaro.model.Entity;
import com.daltaro.model.Tracking;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class ContentReference extends Entity {
    public static final String POLL = "poll";
    public static final String GIF = "gif";
    public static final String IMAGE = "image";
    public static final String LINK = "link";
    public static final String TEXT = "text";
    public static final String VIDEO = "video";
    public static final String STICKER = "sticker";
    public static final String EMPTY = "empty";
    public static final String UNKNOWN = "unknown";
    public static final String SPINNER = "spinner";

    private static final long serialVersionUID = 3578713140032689704L;

    private String id;
    @JsonProperty(value = "is_vip")
    private boolean isVip;
    @ClassInvariant
    @Nullable
    private Preview preview;
    /**
     * Kept as the raw string from "pagination_timestamp"; it is parsed only when getTimestamp is
     * called.
     */
    @JsonProperty(value = "pagination_timestamp")
    private String timestamp;
    @ClassInvariant
    @Nullable
    private String type;
    @ClassInvariant
    private Tracking tracking;

    public ContentReference() {
        super();
    }

    ContentReference(Builder builder) {
        id = builder.id;
        isVip = builder.isVip;
        preview = builder.preview;
        timestamp = builder.timestamp;
        type = builder.type;
        tracking = builder.tracking;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Nullable
    public Preview getPreview() {
        return preview;
    }

    public void setPreview(@Nullable Preview preview) {
        this.preview = preview;
    }

    public long getTimestamp() {
        // Parses on every call, with 0L passed to AppUtils.parseLong as the fallback value.
        return AppUtils.parseLong(timestamp, 0L);
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public void setTracking(Tracking tracking) {
        this.tracking = tracking;
    }

    /**
     * Returns null when no type is stored, one of the known constants when the raw value matches
     * one, and UNKNOWN otherwise. For example, "video" gives VIDEO and "poll_v2" gives UNKNOWN. A
     * raw "unknown" also reaches the default case, with the same result.
     */
    public String getType() {
        String type = null;
        if (this.type != null) {
            switch (this.type) {
                case POLL:
                    type = POLL;
                    break;
                case GIF:
                    type = GIF;
                    break;
                case IMAGE:
                    type = IMAGE;
                    break;
                case LINK:
                    type = LINK;
                    break;
                case TEXT:
                    type = TEXT;
                    break;
                case VIDEO:
                    type = VIDEO;
                    break;
                case STICKER:
                    type = STICKER;
                    break;
                case EMPTY:
                    type = EMPTY;
                    break;
                case SPINNER:
                    type = SPINNER;
                    break;
                default:
                    type = UNKNOWN;
                    break;
            }
        }
        return type;
    }

    @VisibleForTesting
    public void setType(@Nullable String type) {
        this.type = type;
    }

    public boolean isVip() {
        return isVip;
    }


    /**
     * Source retention only: the annotation is gone after compiling, so nothing checks at runtime
     * that a value is one of the constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(value = {ElementType.TYPE, ElementType.FIELD, ElementType.METHOD,
            ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    public @interface Type {
    }

    @Override
    public String toString() {
        return "ContentReference{" +
                "id='" + id + '\'' +
                ", isVip=" + isVip +
                ", preview=" + preview +
                ", timestamp='" + timestamp + '\'' +
                ", type='" + type + '\'' +
                ", tracking=" + tracking +
                '}';
    }

    /**
     * B is the concrete builder type, returned by every setter so chains keep the subclass's
     * methods; T is the entity type that build produces.
     */
    public static class Builder<B extends ContentReference.Builder<B,T>,
            T extends ContentReference> extends FestivalBuilder<T> {
        private String id;
        private boolean isVip;
        private Preview preview;
        private String timestamp;
        private Tracking tracking;
        private String type;

        @Override
        public T build() {
            // The unchecked cast creates a plain ContentReference. Content.Builder overrides all
            // three build methods, so a Content is created there instead.
            return (T) AppUtils.validateInvariants(new ContentReference(this));
        }

        @Override
        public T buildWithoutValidation() {
            return (T) new ContentReference(this);
        }

        @Override
        public T emptyBuild() {
            return (T) new ContentReference();
        }

        public B id(String id) {
            this.id = id;
            // The unchecked cast to B holds only when the subclass declares itself as B, as
            // Content.Builder does.
            return (B) this;
        }

        public B isVip(boolean val) {
            isVip = val;
            return (B) this;
        }

        public B preview(Preview val) {
            preview = val;
            return (B) this;
        }

        public B timestamp(String val) {
            timestamp = val;
            return (B) this;
        }

        public B tracking(Tracking tracking) {
            this.tracking = tracking;
            return (B) this;
        }

        public B type(String val) {
            type = val;
            return (B) this;
        }
    }
}
