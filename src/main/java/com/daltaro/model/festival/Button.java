/*
 * Carries a button's look and behaviour as read from JSON with dotted keys, then pushes those
 * settings to a view through a callback. setupButton chooses a setup routine from the button's
 * name. The text-on-background routine sends, in order, the title text, the background with corner
 * and border, clickability and title font and colour, then the subtitle and its styling when a
 * subtitle is present. Colour fields are stored as Color objects, and the title, subtitle and
 * border getters return their int value.
 */
package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.model.Background;
import com.daltaro.model.Color;
import com.daltaro.model.Component;
import com.daltaro.model.Font;
import com.daltaro.model.Tracking;

/**
 * This class provides data for a button.
 */
public class Button extends Component {

    /**
     * The three name values setupButton recognises; the name must match one exactly for any setup
     * to happen.
     */
    private static final String IMAGE_ON_COLOR_BUTTON = "imageOnColor.button";
    private static final String TEXT_ON_COLOR_BUTTON = "textOnColor.button";
    private static final String TEXT_ON_BACKGROUND_BUTTON = "textOnBackground.button";

    private static final long serialVersionUID = -7414115171630681701L;

    private Background background;
    private boolean clickable;
    @JsonProperty(value = "color.border")
    private Color colorBorder;
    @JsonProperty(value = "color.title.button")
    private Color colorTitleButton;
    @JsonProperty(value = "color.subtitle.button")
    private Color colorSubtitleButton;
    @JsonProperty(value = "font.title.button")
    private Font fontTitleButton;
    @JsonProperty(value = "font.subtitle.button")
    private Font fontSubtitleButton;
    private String id;
    /**
     * Bound from "rounded.corner", and passed to setButtonBackground with the background and
     * border settings.
     */
    @JsonProperty(value = "rounded.corner")
    private boolean isRoundedCorner;
    private String name;
    private String referenceID;
    @JsonProperty(value = "text.title.button")
    private String textTitleButton;
    @JsonProperty(value = "text.subtitle.button")
    private String textSubtitleButton;
    private Tracking tracking;
    @JsonProperty(value = "width.border")
    private int widthBorder;
    @JsonProperty(value = "color.background")
    private Color backgroundColor;
    @JsonProperty(value = "color.background.disabled")
    private Color disabledBackgroundColor;
    @JsonProperty(value = "color.foreground")
    private Color foregroundColor;
    @JsonProperty(value = "color.foreground.disabled")
    private Color disabledForegroundColor;
    @JsonProperty(value = "font.text.button")
    private Font buttonTextFont;
    @JsonProperty(value = "text.button")
    private String buttonText;

    private boolean cutout;

    public Background getBackground() {
        return background;
    }

    public boolean isClickable() {
        return clickable;
    }

    public String getId() {
        return id;
    }

    public boolean isRoundedCorner() {
        return isRoundedCorner;
    }

    public String getName() {
        return name;
    }

    public String getTextTitleButton() {
        return textTitleButton;
    }

    public void setTextTitleButton(String textTitleButton) {
        this.textTitleButton = textTitleButton;
    }

    public String getTextSubtitleButton() {
        return textSubtitleButton;
    }

    public void setTextSubtitleButton(String textSubtitleButton) {
        this.textSubtitleButton = textSubtitleButton;
    }

    public int getColorTitleButton() {
        return colorTitleButton.getColor();
    }

    public int getColorSubtitleButton() {
        return colorSubtitleButton.getColor();
    }

    public Font getFontTitleButton() {
        return fontTitleButton;
    }

    public int getWidthBorder() {
        return widthBorder;
    }

    /**
     * Returns 0 when no border colour was supplied, so setButtonBackground always gets an int.
     */
    public int getColorBorder() {
        return colorBorder == null ? 0 : colorBorder.getColor();
    }

    public Font getFontSubtitleButton() {
        return fontSubtitleButton;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getDisabledBackgroundColor() {
        return disabledBackgroundColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public Color getDisabledForegroundColor() {
        return disabledForegroundColor;
    }

    public Font getButtonTextFont() {
        return buttonTextFont;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isCutout() {
        return cutout;
    }

    @Override
    public String toString() {
        return "Button{" +
                "background=" + background +
                ", clickable=" + clickable +
                ", colorBorder=" + colorBorder +
                ", colorTitleButton=" + colorTitleButton +
                ", colorSubtitleButton=" + colorSubtitleButton +
                ", fontTitleButton=" + fontTitleButton +
                ", fontSubtitleButton=" + fontSubtitleButton +
                ", id='" + id + '\'' +
                ", isRoundedCorner=" + isRoundedCorner +
                ", name='" + name + '\'' +
                ", referenceID='" + referenceID + '\'' +
                ", textTitleButton='" + textTitleButton + '\'' +
                ", textSubtitleButton='" + textSubtitleButton + '\'' +
                ", tracking=" + tracking +
                ", widthBorder=" + widthBorder +
                ", cutout=" + cutout +
                '}';
    }

    /**
     * Receives a button's settings as plain values, with colours already turned into ints, in the
     * call order set by setupTextOnBackgroundButton.
     */
    public interface ButtonSetupCallback {

        void setButtonText(String buttonText);

        void setButtonBackground(Background background,
                                 boolean isRoundedCorner,
                                 int widthBorder,
                                 int colorBorder);

        void setButtonClickable(boolean clickable);

        void setTextFontAndColor(Font font, int color);

        void setButtonSubText(String buttonSubText);

        void setSubTextFontAndColor(Font font, int color);
    }

    /**
     * Unlike ButtonSetupCallback, this takes whole Color objects and separate disabled colours,
     * matching the color.background.disabled and color.foreground.disabled fields.
     */
    public interface TextOnColorButtonSetupCallback {

        void setBackgroundColor(Color backgroundColor);

        void setDisabledBackgroundColor(Color disabledBackgroundColor);

        void setButtonClickable(boolean clickable);

        void setButtonText(String buttonText);

        void setButtonTextFontAndColor(Font font, Color color);

        void setDisabledForegroundColor(Color disabledForegroundColor);
    }

    /**
     * A name outside the three constants matches no case and makes no callback call. A null name
     * makes the string switch throw NullPointerException.
     */
    public void setupButton(ButtonSetupCallback callback) {
        switch (name) {
            case IMAGE_ON_COLOR_BUTTON:
                setupImageOnColorButton(callback);
                break;
            case TEXT_ON_COLOR_BUTTON:
                setupTextOnColorButton(callback);
                break;
            case TEXT_ON_BACKGROUND_BUTTON:
                setupTextOnBackgroundButton(callback);
                break;
        }
    }

    private void setupTextOnBackgroundButton(ButtonSetupCallback callback) {
        // The title text is sent first, before background, clickability and font.
        callback.setButtonText(getTextTitleButton());
        // The border colour arrives as 0 when none was set (see getColorBorder).
        callback.setButtonBackground(getBackground(), isRoundedCorner(), getWidthBorder(), getColorBorder());
        callback.setButtonClickable(isClickable());
        callback.setTextFontAndColor(getFontTitleButton(), getColorTitleButton());

        // The subtitle and its font and colour are sent only when AppUtils.isEmpty reports the
        // subtitle text as not empty; otherwise the callback never hears about a subtitle.
        if (!AppUtils.isEmpty(getTextSubtitleButton())) {
            callback.setButtonSubText(getTextSubtitleButton());
            callback.setSubTextFontAndColor(getFontSubtitleButton(), getColorSubtitleButton());
        }
    }

    private void setupImageOnColorButton(ButtonSetupCallback callback) {
    }

    private void setupTextOnColorButton(ButtonSetupCallback callback) {
    }

}
