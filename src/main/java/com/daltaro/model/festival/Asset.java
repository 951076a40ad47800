/*
 * Holds one media asset as a mutable Component: three strings (data, image URL, type) and three
 * integers (duration, height, width), with the width also served through WidthAsset's getWidth.
 * The no-argument constructor starts the strings as empty strings, and their setters reject null,
 * so code that only goes through them gets non-null strings. Two getter/setter pairs, getWidth
 * with setWidth and getWidth$app_prodRelease with setWidth$app_prodRelease, read and write the
 * same width field.
 */
package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Component;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Asset extends Component implements WidthAsset {
    public static final Companion Companion;
    private static long serialVersionUID;
    private String data;
    private int duration;
    private int height;
    /**
     * Bound to the JSON key "image_url"; the remaining fields bind under their own names.
     */
    @JsonProperty(value = "image_url")
    private String imageUrl;
    private String type;
    private int width;

    static {
        // The companion is made through the public marker constructor, which passes null and
        // delegates to the private one; its only member is a private reader of serialVersionUID.
        Companion = new Companion(null);
        serialVersionUID = -476196441264747705L;
    }

    public Asset() {
        super();
        // Strings start empty, not null; the integers stay at 0 until set.
        this.data = "";
        this.imageUrl = "";
        this.type = "";
    }

    public final String getData() {
        return this.data;
    }

    public final void setData(String data) {
        // checkParameterIsNotNull throws when data is null, before the field is touched, so the
        // old value survives a rejected call.
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.data = data;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "<set-?>");
        this.imageUrl = imageUrl;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }

    /**
     * Reads the same width field as getWidth below; either accessor pair sees writes made through
     * the other.
     */
    public final int getWidth$app_prodRelease() {
        return this.width;
    }

    public final void setWidth$app_prodRelease(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Asset{data='");
        sb.append(this.data);
        sb.append("', duration=");
        sb.append(this.duration);
        sb.append(", height=");
        sb.append(this.height);
        // The image URL is labelled image_url, its JSON key, not its field name.
        sb.append(", image_url='");
        sb.append(this.imageUrl);
        sb.append("', type='");
        sb.append(this.type);
        sb.append("', width=");
        sb.append(this.width);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public static final class Companion {
        private final long getSerialVersionUID() {
            return Asset.serialVersionUID;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
