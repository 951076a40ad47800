/*
 * Describes a preview: a type string selects between media, text or URL data, alongside optimistic
 * width, height and bitmap fields. FestivalComponentFacade walks Content, User, ForumUser or
 * ContentReference to this object and on to its Media assets; for type media it takes the first
 * asset's image URL, for type url the UserUrl data, and for other types no URL. Instances come
 * from Jackson, the no-arg constructor or the Builder.
 */
package com.daltaro.model.festival;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.daltaro.AppUtils;
import com.daltaro.model.Entity;

public class Preview extends Entity {
    private static final long serialVersionUID = -7145378658766126880L;

    /**
     * Values for type; the Type annotation is only a compile-time hint and setType accepts any
     * string, and FestivalComponentFacade gives no preview URL for anything other than MEDIA or
     * URL, so a "text" preview yields null.
     */
    public static final String MEDIA = "media";
    public static final String OPTIMISTIC = "optimistic";
    public static final String TEXT = "text";
    public static final String URL = "url";

    /**
     * Supported preview types
     */
    @StringDef({MEDIA, OPTIMISTIC, TEXT, URL})
    public @interface Type {
    }

    /**
     * Null until set; FestivalComponentFacade.setAssetsFrom creates and attaches a Media here when
     * a user's preview has none.
     */
    @Nullable
    private Media media;

    /**
     * Settable only through JSON or the Builder and left at 0 otherwise, as is optimisticWidth.
     */
    private int optimisticHeight;

    /**
     * Skipped by Jackson and by Java serialization, so a preview read from JSON or restored from a
     * serialized form has a null bitmap until setOptimisticPostBitmap is called.
     */
    @JsonIgnore
    private transient Bitmap optimisticPostBitmap;

    private int optimisticWidth;

    private Text text;

    private String type;

    private UserUrl url;

    public Preview() {
    }

    private Preview(Builder builder) {
        this.media = builder.media;
        this.optimisticHeight = builder.optimisticHeight;
        this.optimisticPostBitmap = builder.optimisticPostBitmap;
        this.optimisticWidth = builder.optimisticWidth;
        this.text = builder.text;
        this.type = builder.type;
        this.url = builder.url;
    }

    @Nullable
    public Media getMedia() {
        return media;
    }

    public void setMedia(@Nullable Media media) {
        this.media = media;
    }

    public int getOptimisticHeight() {
        return optimisticHeight;
    }

    public Bitmap getOptimisticPostBitmap() {
        return optimisticPostBitmap;
    }

    public void setOptimisticPostBitmap(Bitmap mediaBitmap) {
        this.optimisticPostBitmap = mediaBitmap;
    }

    public int getOptimisticWidth() {
        return optimisticWidth;
    }

    @Type
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserUrl getUrl() {
        return url;
    }

    public void setText(Text text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "Preview{" +
                "media=" + media +
                ", optimisticHeight=" + optimisticHeight +
                ", optimisticPostBitmap=" + optimisticPostBitmap +
                ", optimisticWidth=" + optimisticWidth +
                ", text=" + text +
                ", type='" + type + '\'' +
                ", url=" + url +
                '}';
    }

    public static class Builder extends FestivalBuilder<Preview> {
        private Media media;
        private int optimisticHeight;
        private Bitmap optimisticPostBitmap;
        private int optimisticWidth;
        private Text text;
        @Type private String type;
        private UserUrl url;

        public Builder media(Media media) {
            this.media = media;
            return this;
        }

        public Builder optimisticHeight(int optimisticHeight) {
            this.optimisticHeight = optimisticHeight;
            return this;
        }

        public Builder optimisticPostBitmap(Bitmap optimisticPostBitmap) {
            this.optimisticPostBitmap = optimisticPostBitmap;
            return this;
        }

        public Builder optimisticWidth(int optimisticWidth) {
            this.optimisticWidth = optimisticWidth;
            return this;
        }

        public Builder text(Text text) {
            this.text = text;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder url(UserUrl userUrl) {
            this.url = userUrl;
            return this;
        }

        @Override
        public Preview emptyBuild() {
            // Ignores all builder values, including type, and returns a preview whose type is
            // null, which the facade maps to a null URL.
            return new Preview();
        }

        @Override
        public Preview build() {
            return AppUtils.validateInvariants(new Preview(this));
        }

        @Override
        public Preview buildWithoutValidation() {
            return new Preview(this);
        }
    }
}
