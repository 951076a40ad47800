/*
 * Models one timed window from the API: its destination room, title and subtitle text with their
 * fonts and colors, background, swipe indicator, VIP flag and tracking URLs. Jackson fills the
 * fields from JSON, while the nested Builder, built on FestivalBuilder, sets only the destination,
 * VIP flag, tracking and id. build copies those four values into a new Window and then hands it to
 * AppUtils.validateInvariants before returning it.
 */
package com.daltaro.model;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.model.festival.FestivalBuilder;
import com.daltaro.model.room.Room;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Model POJO representing temporal data in our API format.
 */
@SuppressWarnings({"unused", "SameReturnValue"})
public class Window extends Entity {

    private static final long serialVersionUID = 1903195814998930170L;

    // Allowed values of SwipeIndicatorType; the annotation has SOURCE retention, so only lint
    // checks them.
    public static final String INDICATOR_LOCK = "lock";
    public static final String INDICATOR_SWIPE = "swipe";
    public static final String INDICATOR_NONE = "none";

    private Background background;
    private Room destination;
    private String id;
    private String indicator;

    @JsonProperty("menu.title")
    private String menuTitle;
    private boolean vip;

    @JsonProperty("subtitle.color")
    private Color subtitleColor = new Color();

    private List<String> subtitles;

    @JsonProperty("subtitle.font")
    private Font subtitleFont;

    @JsonProperty("title.color")
    private Color titleColor = new Color();
    private String title;

    @JsonProperty("title.font")
    private Font titleFont;
    private Tracking tracking;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({INDICATOR_LOCK, INDICATOR_SWIPE, INDICATOR_NONE})
    public @interface SwipeIndicatorType { }

    @NonNull
    public Background getBackground() {
        return background;
    }

    @Nullable
    public Room getDestination() {
        return destination;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getMenuTitle() {
        return menuTitle;
    }

    @ColorInt
    public int getSubtitleColor() {
        // Returns the packed color int from the Color object, not the object itself.
        return subtitleColor.getColor();
    }

    @Nullable
    public Font getSubtitleFont() {
        return subtitleFont;
    }

    @Nullable
    public List<String> getSubtitles() {
        return subtitles;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @ColorInt
    public int getTitleColor() {
        return titleColor.getColor();
    }

    @Nullable
    public Font getTitleFont() {
        return titleFont;
    }

    @Nullable
    public Tracking getTracking() {
        return tracking;
    }

    public boolean isVip() {
        return vip;
    }

    @SwipeIndicatorType
    @NonNull
    public String getIndicator() {
        // A null or empty indicator becomes "swipe"; any other string, including one outside the
        // three constants, is returned as it is, so "lock" stays "lock".
        return AppUtils.isEmpty(indicator) ? INDICATOR_SWIPE : indicator;
    }

    @Override
    public String toString() {
        return "Window{" +
                "background=" + background +
                ", destination=" + destination +
                ", id='" + id + '\'' +
                ", indicator='" + indicator + '\'' +
                ", menuTitle='" + menuTitle + '\'' +
                ", vip=" + vip +
                ", subtitleColor=" + subtitleColor +
                ", subtitles=" + subtitles +
                ", subtitleFont=" + subtitleFont +
                ", titleColor=" + titleColor +
                ", title='" + title + '\'' +
                ", titleFont=" + titleFont +
                ", tracking=" + tracking +
                '}';
    }

    public static class Builder extends FestivalBuilder<Window> {

        private Room room;
        private boolean vip;
        private Tracking tracking;
        private String id;

        @Override
        public Window emptyBuild() {
            // Returns a Window with only its field initializers applied, ignoring every value set
            // on this builder.
            return new Window();
        }

        @NonNull
        @Override
        public Window build() {
            // Fields are copied first so the validation step sees the finished object;
            // buildWithoutValidation on its own skips the check.
            Window builtWindow = buildWithoutValidation();
            AppUtils.validateInvariants(builtWindow);

            return builtWindow;
        }

        @VisibleForTesting
        @Override
        @NonNull
        public Window buildWithoutValidation() {
            Window builtWindow = new Window();
            // References are stored as given, so Windows built from one builder share the same
            // Room and Tracking objects.
            builtWindow.destination = room;
            builtWindow.vip = vip;
            builtWindow.tracking = tracking;
            // Background, title, subtitles, fonts, indicator and menu title are not set here, so
            // they stay null and the two colors stay at new Color().
            builtWindow.id = id;

            return builtWindow;
        }

        /**
         * Sets the destination of the entity.
         *
         * @param room Room to set as the destination.
         * @return The builder for chaining.
         */
        public Builder setDestination(@Nullable Room room) {
            this.room = room;
            return this;
        }

        /**
         * Sets the vip status of the entity.
         *
         * @param vip Boolean to set as the vip status.
         * @return The builder for chaining.
         */
        public Builder setVip(boolean vip) {
            this.vip = vip;
            return this;
        }

        /**
         * Sets the tracking of the entity.
         *
         * @param tracking Tracking object to set.
         * @return The builder for chaining.
         */
        public Builder setTracking(@Nullable Tracking tracking) {
            this.tracking = tracking;
            return this;
        }

        /**
         * Sets the id of the entity.
         *
         * @param id String to set.
         * @return The builder for chaining.
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }
    }
}
