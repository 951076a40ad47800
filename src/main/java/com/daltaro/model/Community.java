/*
 * Holds a titled list of community entries decoded from JSON. Each entry carries a title, a stream
 * URL, a branding-icon flag and tracking data. Both classes expose public getters, while their
 * setters are package-private and marked for tests.
 */
package com.daltaro.model;

import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Community extends Entity
{
    private static final long serialVersionUID = -4772885555322644965L;

    private String title;
    /**
     * Starts as an empty list, so getItems returns a list even when the JSON has no items, unless
     * setItems is later given null.
     */
    private List<CommunityItem> items = new ArrayList<>();

    public String getTitle()
    {
        return title;
    }

    @VisibleForTesting
    void setTitle(String title)
    {
        this.title = title;
    }

    public List<CommunityItem> getItems()
    {
        return items;
    }

    @VisibleForTesting
    void setItems(List<CommunityItem> items)
    {
        this.items = items;
    }

    @Override
    public String toString()
    {
        return "Community{" +
                "title=" + title +
                "items=" + items +
                '}';
    }

    public static class CommunityItem extends Entity
    {
        private static final long serialVersionUID = -130361868025899825L;

        private String title;
        /**
         * The dotted and camel-case JSON keys are mapped to these fields explicitly.
         */
        @JsonProperty("show.branding.icon")
        private boolean showBrandingIcon;
        @JsonProperty("streamURL")
        private String streamUrl;
        /**
         * Tracking data for this entry; it stays null when the JSON has no tracking key.
         */
        private Tracking tracking;

        public String getTitle()
        {
            return title;
        }

        @VisibleForTesting
        void setTitle(String title)
        {
            this.title = title;
        }

        public boolean getShowBrandingIcon()
        {
            return showBrandingIcon;
        }

        public String getStreamUrl()
        {
            return streamUrl;
        }

        @VisibleForTesting
        void setStreamUrl(String streamUrl)
        {
            this.streamUrl = streamUrl;
        }

        public Tracking getTracking()
        {
            return tracking;
        }

        @VisibleForTesting
        void setTracking(Tracking tracking)
        {
            this.tracking = tracking;
        }

        @Override
        public String toString()
        {
            return "CommunityItem{" +
                    "title='" + title + '\'' +
                    ", showBrandingIcon=" + showBrandingIcon +
                    ", streamUrl='" + streamUrl + '\'' +
                    ", tracking=" + tracking +
                    '}';
        }
    }
}
