/*
 * Holds one media item decoded from JSON by Jackson, mostly as plain get/set properties whose
 * snake_case keys are mapped by annotations. The one derived value is the background colour. The
 * raw hex string is stored as read and is turned into an Android colour int on each call to
 * getBackgroundColor, through convertColorString. A missing or unparseable value is reported with
 * the checked InvalidColorException. The remote playback fields have getters only, so only
 * deserialization fills them.
 */
package com.daltaro.model;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

@Deprecated
public class Asset extends Entity
{
    private static final long serialVersionUID = 1704427871497689204L;

    @JsonProperty("asset_id")
    private String id;
    @JsonProperty("node_id")
    private String nodeId;
    @JsonProperty("audio_muted")
    private boolean audioMuted;
    @JsonProperty("display_order")
    private int displayOrder;
    /**
     * type, data, loop, speed and bitrate carry no annotation, so Jackson takes their JSON keys
     * from the getter and setter names, and renaming those accessors changes the keys read.
     */
    private Type type;
    private String data;
    private boolean loop;
    @JsonProperty("mime_type")
    private String mimeType;
    @JsonProperty("player_controls_disabled")
    private boolean playerControlsDisabled;
    @JsonProperty("stream_autoplay")
    private boolean streamAutoplay;
    private Speed speed;
    private int bitrate;
    /**
     * Kept as the raw hex text from JSON; callers only see it after conversion through
     * getBackgroundColor.
     */
    @JsonProperty("background_color")
    private String backgroundColor;
    @JsonProperty(value = "remote_playback")
    private boolean remotePlayback;
    @JsonProperty(value = "remote_source")
    private String remoteSource;
    @JsonProperty(value = "remote_content_id")
    private String remoteContentId;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getNodeId()
    {
        return nodeId;
    }

    public void setNodeId(String nodeId)
    {
        this.nodeId = nodeId;
    }

    public boolean getAudioMuted()
    {
        return audioMuted;
    }

    public void setAudioMuted(boolean audioMuted)
    {
        this.audioMuted = audioMuted;
    }

    public int getDisplayOrder()
    {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder)
    {
        this.displayOrder = displayOrder;
    }

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public boolean getLoop()
    {
        return loop;
    }

    public void setLoop(boolean loop)
    {
        this.loop = loop;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public boolean getPlayerControlsDisabled()
    {
        return playerControlsDisabled;
    }

    public void setPlayerControlsDisabled(boolean playerControlsDisabled)
    {
        this.playerControlsDisabled = playerControlsDisabled;
    }

    public boolean getStreamAutoplay()
    {
        return streamAutoplay;
    }

    public void setStreamAutoplay(boolean streamAutoplay)
    {
        this.streamAutoplay = streamAutoplay;
    }

    public Speed getSpeed()
    {
        return speed;
    }

    public void setSpeed(Speed speed)
    {
        this.speed = speed;
    }

    public int getBitrate()
    {
        return bitrate;
    }

    public void setBitrate(int bitrate)
    {
        this.bitrate = bitrate;
    }

    /**
     * Converts on every call instead of caching the result, so a bad value throws
     * InvalidColorException each time it is read.
     */
    public int getBackgroundColor() throws InvalidColorException {
        return convertColorString(backgroundColor);
    }

    @VisibleForTesting
    void setBackgroundColor(String backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public String getRemoteContentId() {
        return remoteContentId;
    }

    public String getRemoteSource() {
        return remoteSource;
    }

    public boolean isRemotePlayback() {
        return remotePlayback;
    }

    @Override
    public String toString() {
        return "Asset{" +
                "id='" + id + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", audioMuted=" + audioMuted +
                ", displayOrder=" + displayOrder +
                ", type=" + type +
                ", data='" + data + '\'' +
                ", loop='" + loop + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", playerControlsDisabled=" + playerControlsDisabled +
                ", streamAutoplay=" + streamAutoplay +
                ", speed='" + speed + '\'' +
                ", bitrate=" + bitrate + '\'' +
                ", backgroundColor=" + backgroundColor + '\'' +
                ", remotePlayback=" + remotePlayback + '\'' +
                ", remoteSource=" + remoteSource + '\'' +
                ", remoteContentId=" + remoteContentId +
                '}';
    }

    /**
     * Converts String to a UI ready color
     * @param color the string to convert to color. expected to not contain integer alpha parameter
     * @return the color easley used for UI components
     */
    static int convertColorString(@Nullable String color) throws InvalidColorException {
        // A null string, for example from JSON with no background_color, is reported as an invalid
        // colour instead of falling back to a default.
        if (color == null) {
            throw new InvalidColorException(null);
        }
        try {
            // Reads the text as hexadecimal, then prints it again zero-padded to at least six
            // digits after a '#', the form Color.parseColor accepts; for example "ff" gives 255,
            // then "#0000ff", then opaque blue 0xFF0000FF. Locale.US keeps the digits ASCII on any
            // device locale.
            long value = Long.parseLong(color, 16);
            return android.graphics.Color.parseColor(String.format(Locale.US, "#%06x", value));
        } catch (IllegalArgumentException e) {
            throw new InvalidColorException(color);
        }
    }

    /**
     * Checked, so every caller of getBackgroundColor must handle a bad colour; the message
     * includes the offending string.
     */
    public static class InvalidColorException extends Exception {

        InvalidColorException(String color) {
            super("Inavlid color string: " + color);
        }
    }
}
