package com.daltaro.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.model.festival.FestivalBuilder;

/**
 * Model POJO representing temporal data in our API format.
 */
public class WindowGroup extends Entity {

    private static final long serialVersionUID = 4512076460326493269L;

    @JsonProperty("active.window")
    private Window activeWindow;

    @JsonProperty("end.time")
    private String endTime;

    private String id;

    private boolean presale;

    @JsonProperty("post.window")
    private Window postWindow;

    @JsonProperty("pre.window")
    private Window preWindow;

    @JsonProperty("start.time")
    private String startTime;

    @NonNull
    public String getId() {
        return id;
    }

    private Window getPreWindow() {
        return preWindow;
    }

    @Nullable
    public Window getActiveWindow() {
        return activeWindow;
    }

    private Window getPostWindow() {
        return postWindow;
    }

    public Window getCurrentWindow() {
        return getCurrentWindowFromGroup();
    }

    @NonNull
    public String getStartTime() {
        return AppUtils.isEmpty(startTime) ? "0" : startTime;
    }

    @NonNull
    public String getEndTime() {
        return AppUtils.isEmpty(endTime) ? "0" : endTime;
    }

    public boolean isPresale() {
        return presale;
    }

    @Override
    public String toString() {
        return "WindowGroup{" +
                "activeWindow=" + activeWindow +
                ", endTime='" + endTime + '\'' +
                ", id='" + id + '\'' +
                ", presale=" + presale +
                ", postWindow=" + postWindow +
                ", preWindow=" + preWindow +
                ", startTime='" + startTime + '\'' +
                '}';
    }

    private boolean areWindowTimestampsValid() {
        long currentWebServiceTime = AppUtils.getStoredLong();
        long startTimestamp = Long.parseLong(getStartTime());
        long endTimestamp = Long.parseLong(getEndTime());

        long zeroConstant = 0L;
        return !(currentWebServiceTime == zeroConstant
                || startTimestamp == zeroConstant
                || endTimestamp == zeroConstant)
                && endTimestamp > startTimestamp;
    }

    @Nullable
    private Window getCurrentWindowFromGroup() {
        long currentWebServiceTime = AppUtils.getStoredLong();
        long startTimestamp = Long.parseLong(getStartTime());
        long endTimestamp = Long.parseLong(getEndTime());

        return !areWindowTimestampsValid() ?
            getActiveWindow() : currentWebServiceTime < startTimestamp ?
                getPreWindow() : (currentWebServiceTime >= startTimestamp
                && currentWebServiceTime < endTimestamp) ?
                    getActiveWindow() : getPostWindow();
    }

    public static class Builder extends FestivalBuilder<WindowGroup> {

        private String id;
        private Window preWindow;
        private boolean presale;
        private Window activeWindow;
        private Window postWindow;
        private String startTime;
        private String endTime;

        @NonNull
        @Override
        public WindowGroup emptyBuild() {
            return new WindowGroup();
        }

        @NonNull
        @Override
        public WindowGroup build() {
            WindowGroup builtWindowGroup = buildWithoutValidation();
            AppUtils.validateInvariants(builtWindowGroup);

            return builtWindowGroup;
        }

        @VisibleForTesting
        @Override
        @NonNull
        public WindowGroup buildWithoutValidation() {
            WindowGroup buildWindowGroup = new WindowGroup();
            buildWindowGroup.id = id;
            buildWindowGroup.preWindow = preWindow;
            buildWindowGroup.activeWindow = activeWindow;
            buildWindowGroup.postWindow = postWindow;
            buildWindowGroup.startTime = startTime;
            buildWindowGroup.endTime = endTime;
            buildWindowGroup.presale = presale;

            return buildWindowGroup;
        }

        /**
         * Sets the id of the entity.
         *
         * @param id String to set.
         * @return The builder for chaining.
         */
        public Builder setId(@Nullable String id) {
            this.id = id;
            return this;
        }

        /**
         * Sets the pre window of the entity.
         *
         * @param preWindow Window to set as pre window.
         * @return The builder for chaining.
         */
        public Builder setPreWindow(@Nullable Window preWindow) {
            this.preWindow = preWindow;
            return this;
        }

        /**
         * Sets if this window is a presale of the entity.
         *
         * @param presale Boolean associated with presale.
         * @return The builder for chaining.
         */
        public Builder setPresale(boolean presale) {
            this.presale = presale;
            return this;
        }

        /**
         * Sets the active window of the entity.
         *
         * @param activeWindow Window to set as the active window.
         * @return The builder for chaining.
         */
        public Builder setActiveWindow(@Nullable Window activeWindow) {
            this.activeWindow = activeWindow;
            return this;
        }

        /**
         * Sets the post window of the entity.
         *
         * @param postWindow Window to set as the post window.
         * @return The builder for chaining.
         */
        public Builder setPostWindow(@Nullable Window postWindow) {
            this.postWindow = postWindow;
            return this;
        }

        /**
         * Sets the start time of the entity.
         *
         * @param startTime Timestamp representing the start time.
         * @return The builder for chaining.
         */
        public Builder setStartTime(@Nullable String startTime) {
            this.startTime = startTime;
            return this;
        }

        /**
         * Sets the end time of the entity.
         *
         * @param endTime Timestamp representing the end time.
         * @return The builder for chaining.
         */
        public Builder setEndTime(@Nullable String endTime) {
            this.endTime = endTime;
            return this;
        }
    }
}
