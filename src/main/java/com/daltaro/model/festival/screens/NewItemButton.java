/*
 * Maps a button's configuration (name, id, font, colours, label text, clickable flag and
 * tracking), which Jackson reads from keys such as "color.background", and builds a rounded,
 * outlined background drawable from it. The colour getters turn the stored Color objects into
 * packed int colours, and the static drawable helper uses the background one as its fill.
 */
package com.daltaro.model.festival.screens;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.UiHelper;
import com.daltaro.model.Color;
import com.daltaro.model.Entity;
import com.daltaro.model.Font;
import com.daltaro.model.Tracking;

/**
 *  This class defines the new item button model mapping
 */
public class NewItemButton extends Entity {

    private static final long serialVersionUID = -2202801983096468861L;

    String name;

    String id;

    @JsonProperty("font.text.button")
    private Font fontTextButton;

    @JsonProperty("color.background")
    private Color backgroundColor;

    @JsonProperty("color.foreground")
    private Color foregroundColor;

    @JsonProperty("text.button")
    private String textButton;

    private boolean clickable;

    /**
     * Public and mutable, unlike the other fields; setTracking replaces it.
     */
    public Tracking tracking;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Font getFontTextButton() {
        return fontTextButton;
    }

    /**
     * Returns the packed int colour of the Color mapped from "color.background";
     * getNewMessagesBackgroundDrawable uses it as the fill colour.
     */
    public int getBackgroundColor() {
        return backgroundColor.getColor();
    }

    public int getForegroundColor() {
        return foregroundColor.getColor();
    }

    public String getTextButton() {
        return textButton;
    }

    public boolean isClickable() {
        return clickable;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public void setTracking(Tracking tracking) {
        this.tracking = tracking;
    }

    @Override
    public String toString() {
        return "NewItemButton{"
                + "name='" + name + '\''
                + ", id='" + id + '\''
                + ", fontTextButton=" + fontTextButton
                + ", backgroundColor=" + backgroundColor
                + ", foregroundColor=" + foregroundColor
                + ", textButton='" + textButton + '\''
                + ", clickable=" + clickable
                + ", tracking=" + tracking
                + '}';
    }

    /**
     * Builds a new GradientDrawable on each call, filled with the button's background colour. Its
     * corners are rounded by UiHelper.dpTwenty, and it has an opaque black outline 2 pixels wide,
     * since GradientDrawable.setStroke takes its width in pixels.
     */
    public static Drawable getNewMessagesBackgroundDrawable(NewItemButton cartButton) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(cartButton.getBackgroundColor());

        // Opaque black
        int strokeColor = 0xFF000000;

        backgroundDrawable.setCornerRadius(UiHelper.dpTwenty);
        backgroundDrawable.setStroke(2, strokeColor);

        return backgroundDrawable;
    }
}
