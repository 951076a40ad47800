package com.daltaro.model.festival;

import com.daltaro.model.Entity;
import com.google.gson.annotations.SerializedName;

/**
 * Class used to represent forum media objects
 */
public class ForumMedia extends Entity {
    private static final long serialVersionUID = -5354262315786554034L;

    private String type;
    private int width;
    private int height;
    private String url;

    /**
     * Only thumbnailUrl is renamed for Gson. The other fields are matched by their Java names.
     */
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    /**
     * No setter exists for the aspect ratio fields. They keep 0 unless set by deserialization.
     */
    private int aspectRatioWidth;

    private int aspectRatioHeight;

    /**
     * The type of this piece of media.
     * @return the type of the media.
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the thumbnail's url of this media.
     * @return the url of the image.
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Gets the height of the media.
     * @return the height of the media.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the url of this media.
     * @return the url of the image/video.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the width of media.
     * @return the width of media.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the aspect ratio height
     * @return height
     */
    public int getAspectRatioHeight() {
        return aspectRatioHeight;
    }

    /**
     * Gets the aspect ratio width
     * @return width
     */
    public int getAspectRatioWidth() {
        return aspectRatioWidth;
    }

    /**
     * Sets the type of this media
     * @param type type of the media
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets the media url
     * @param url url of the media asset
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Based on the aspect ratio of the image, return the percentage that the image should take up.
     *
     * @param width aspect ratio width of the image
     * @param height aspect ratio height of the image
     * @return percentage that the image should take up in decimal format.
     */
    public static float getPercentageForRatio(int width, int height) {
        // Matches exact pairs only, with no reduction. 2:2 or 6:4 fall through to the default even
        // though they equal listed ratios.
        float percentage;
        // Wider ratios get larger fractions: 16:9 gives 0.64, 9:16 gives 0.36, 1:1 gives 0.48.
        if (width == 1 && height == 1) {
            percentage = .48f;
        } else if (width == 2 && height == 3) {
            percentage = .39f;
        } else if (width == 3 && height == 2) {
            percentage = .58f;
        } else if (width == 3 && height == 4) {
            percentage = .41f;
        } else if (width == 4 && height == 3) {
            percentage = .55f;
        } else if (width == 4 && height == 5) {
            percentage = .42f;
        } else if (width == 5 && height == 4) {
            percentage = .53f;
        } else if (width == 9 && height == 16) {
            percentage = .36f;
        } else if (width == 16 && height == 9) {
            percentage = .64f;
        } else {
            // Any other pair lands here, including zero, negative or unlisted ratios.
            percentage = .67f;
        }

        return percentage;
    }

    @Override
    public String toString() {
        return "ForumMedia{" +
                "type='" + type + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", url='" + url + '\'' +
                ", thumbnailUrls='" + thumbnailUrl + '\'' +
                ", aspectRatioWidth=" + aspectRatioWidth +
                ", aspectRatioHeight=" + aspectRatioHeight +
                '}';
    }
}
