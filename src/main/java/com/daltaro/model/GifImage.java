/*
 * Describes one animated image as a set of alternative encodings (GIF, MP4, WebP) with their
 * sizes, frame count, dimensions and thumbnails, filled from snake_case JSON keys. Width and
 * height have setters; every other field can only be read after deserialisation. Equality and
 * hashing look only at the MP4 URL, so sets and maps treat images with the same MP4 URL as one.
 */
package com.daltaro.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GifImage extends Entity {

    private static final long serialVersionUID = -762788145817352340L;

    @JsonProperty("gif_url") private String gifUrl;
    @JsonProperty("gif_size") private int gifSize;
    @JsonProperty("mp4_url") private String mp4Url;
    @JsonProperty("mp4_size") private int mp4Size;
    private int frames;
    private int width;
    /**
     * Width and height are the only fields callers can change; the height field itself is declared
     * below.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int height;
    @JsonProperty("thumbnail")  private String thumbnail;
    @JsonProperty("thumbnail_still")  private String thumbnailStill;
    @JsonProperty("remote_id") private String remoteId;
    @JsonProperty("webp_url") private String webpUrl;

    public String getGifUrl() {
        return gifUrl;
    }

    public int getGifSize() {
        return gifSize;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public int getMp4Size() {
        return mp4Size;
    }

    public int getFrames() {
        return frames;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailStill() {
        return thumbnailStill;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    @Override
    public String toString() {
        return "GifImage{" +
                "gifUrl='" + gifUrl + '\'' +
                ", gifSize=" + gifSize +
                ", mp4Url='" + mp4Url + '\'' +
                ", mp4Size=" + mp4Size +
                ", frames=" + frames +
                ", width=" + width +
                ", height=" + height +
                ", thumbnail='" + thumbnail + '\'' +
                ", thumbnailStill='" + thumbnailStill + '\'' +
                ", remoteId='" + remoteId + '\'' +
                ", webpUrl='" + webpUrl + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so an instance of a subclass with the same MP4 URL also counts as
        // equal.
        if (o == null || !(o instanceof GifImage)) return false;

        GifImage gifImage = (GifImage) o;

        // Only mp4Url is compared: two images with different GIF URLs but the same MP4 URL are
        // equal, and two with null MP4 URLs are equal too.
        return mp4Url != null ? mp4Url.equals(gifImage.mp4Url) : gifImage.mp4Url == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null mp4Url hashes to 0, the same as any other image lacking one.
        return mp4Url != null ? mp4Url.hashCode() : 0;
    }
}
