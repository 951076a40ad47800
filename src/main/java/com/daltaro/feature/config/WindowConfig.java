/*
 * Snapshot of a Window's display settings: title, subtitles, fonts, colours, background and the
 * VIP pill tap tracking list. Every value is read once in the constructor, so the getters never go
 * back to the Window.
 */
package com.daltaro.feature.config;

import com.daltaro.model.Background;
import com.daltaro.model.Font;
import com.daltaro.model.Window;

import java.util.Collections;
import java.util.List;

public class WindowConfig {
    private String title;
    private List<String> subtitles;
    private Font titleFont;
    private Font subtitleFont;
    private int titleColor;
    private int subtitleColor;
    private Background background;
    private List<String> vipPillButtonTap;

    public WindowConfig(Window window) {
        this.title = window.getTitle();
        this.subtitles = window.getSubtitles();
        this.titleFont = window.getTitleFont();
        this.subtitleFont = window.getSubtitleFont();
        this.titleColor = window.getTitleColor();
        this.subtitleColor = window.getSubtitleColor();
        this.background = window.getBackground();
        // getTracking() is dereferenced directly, so a Window without tracking data makes
        // construction throw a NullPointerException.
        this.vipPillButtonTap = window.getTracking().getVipPillButtonTap();
    }

    public String getTitle() {
        return title;
    }

    public List<String> getSubtitles() {
        // A missing subtitle list comes back as an empty immutable list, so callers can iterate
        // without a null check; getVipPillButtonTap has no such fallback and can return null.
        return subtitles != null ? subtitles : Collections.<String>emptyList();
    }

    public Font getTitleFont() {
        return titleFont;
    }

    public Font getSubtitleFont() {
        return subtitleFont;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public Background getBackground() {
        return background;
    }

    public List<String> getVipPillButtonTap() {
        return vipPillButtonTap;
    }
}
