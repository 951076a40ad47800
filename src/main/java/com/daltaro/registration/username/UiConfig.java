/*
 * Holds four int colours and two Font references. They are filled through chained setters and read
 * back unchanged by the matching getters.
 */
package com.daltaro.registration.username;

import com.daltaro.model.Font;

/**
 * Colours and fonts of the username screen, read from the RegistrationName component. The setters
 * return this so they can be chained.
 */
public class UiConfig {

    /**
     * Nothing here supplies defaults, so an unset colour reads back as 0 and an unset font as
     * null; callers get those values as they are.
     */
    private int textColor;
    private int placeholderColor;
    private int accentColor;
    private int secondaryColor;
    private Font labelFont;
    private Font headingFont;

    /**
     * Each setter overwrites its field without any check, so setting a value twice keeps only the
     * last one.
     */
    public UiConfig setTextColor(final int textColor) {
        this.textColor = textColor;
        return this;
    }

    public UiConfig setPlaceholderColor(final int placeholderColor) {
        this.placeholderColor = placeholderColor;
        return this;
    }

    public UiConfig setAccentColor(final int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public UiConfig setSecondaryColor(final int secondaryColor) {
        this.secondaryColor = secondaryColor;
        return this;
    }

    public UiConfig setLabelFont(final Font labelFont) {
        this.labelFont = labelFont;
        return this;
    }

    public UiConfig setHeadingFont(final Font headingFont) {
        this.headingFont = headingFont;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getPlaceholderColor() {
        return placeholderColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public Font getHeadingFont() {
        return headingFont;
    }
}
