/*
 * Carries a fan's loyalty standing as read from JSON: a tier string, three integer counters and a
 * list of unlocked achievement names. Each field has a plain getter and setter, and toString
 * prints all five for logging.
 */
package com.daltaro.model;

import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FanLoyalty extends Entity {
    private static final long serialVersionUID = 2447282617621396091L;

    private int points;
    private int level;
    private int progress;

    private String tier;
    /**
     * Read from the JSON key achievements_unlocked rather than the field name; the getter hands
     * back this same list, so changes a caller makes to it show up here.
     */
    @JsonProperty("achievements_unlocked")
    private List<String> unlockedAchievements;

    @Deprecated
    public int getPoints() {
        return points;
    }

    @Deprecated
    public int getLevel() {
        return level;
    }

    @Deprecated
    public int getProgress() {
        return progress;
    }

    @Deprecated
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Deprecated
    public void setLevel(int level) {
        this.level = level;
    }

    @Deprecated
    public void setPoints(int points) {
        this.points = points;
    }

    @VisibleForTesting
    @Deprecated
    public void setUnlockedAchievements(List<String> unlockedAchievements) {
        this.unlockedAchievements = unlockedAchievements;
    }

    @Deprecated
    public List<String> getUnlockedAchievements() {
        return unlockedAchievements;
    }

    /**
     * Tier is the one value whose accessors are not marked deprecated.
     */
    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    @Override
    public String toString() {
        return "FanLoyalty{" +
                "tier='" + tier + '\'' +
                ", points=" + points +
                ", level=" + level +
                ", progress=" + progress +
                ", unlockedAchievements=" + unlockedAchievements +
                '}';
    }
}
