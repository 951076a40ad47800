/*
 * Models a sticker read from JSON: app id, file name, URL, size, id and a VIP flag. The app id,
 * file name and URL are final and given empty values in the no-argument constructor, and they have
 * no setters. Only the VIP flag and id can be changed through setters.
 */
package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;

public final class Sticker extends Entity
{
    private static final long serialVersionUID = 4123107347892123621L;

    public static final Companion Companion = new Companion();

    @JsonProperty("app_id") private final String appId;
    private final String filename;
    /**
     * Read from the is_vip key; setVip and isVip give code access to the same flag.
     */
    @JsonProperty("is_vip") private boolean isVip;
    private int height;
    private int width;
    private final String url;
    private String id;

    // Assigned here rather than inline so the final fields stay settable by deserialization.
    public Sticker() {
        appId = "";
        filename = "";
        url = "";
        id = "";
    }

    public String getAppId() { return appId; }
    public String getFilename() { return filename; }
    public boolean isVip() { return isVip; }
    public void setVip(final boolean vip) { isVip = vip; }
    public int getHeight() { return height; }
    public int getWidth() { return width; }
    public String getUrl() { return url; }
    public String getId() { return id; }
    public void setId(final String id) { this.id = id; }

    @Override
    public String toString() {
        return "Sticker{" +
                "appId='" + appId + '\'' +
                ", filename='" + filename + '\'' +
                ", isVip=" + isVip +
                ", height=" + height +
                ", width=" + width +
                ", url='" + url + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * Exposes the class's serialVersionUID through an instance method; the private constructor
     * keeps the static Companion field as the only instance.
     */
    public static final class Companion
    {
        private Companion() {}

        public long getSerialVersionUID() { return serialVersionUID; }
    }
}
