/*
 * Models a forum participant parsed by Gson and converts it to the festival User model. Instances
 * come from JSON, the no-arg constructor or the nested Builder, whose build passes the result
 * through AppUtils.validateInvariants while buildWithoutValidation and emptyBuild skip that call.
 * FestivalComponentFacade reads this user's assets through the preview's media, not through the
 * assets field.
 */
package com.daltaro.model.festival;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.daltaro.AppUtils;
import com.daltaro.model.ClassInvariant;
import com.daltaro.model.Entity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ForumUser extends Entity {
    private static final long serialVersionUID = 327550708897654360L;

    @SerializedName("access_level")
    private String accessLevel;

    private List<Asset> assets;

    private String id;

    private String username;

    /**
     * May be null; a null preview makes FestivalComponentFacade.getAssets(ForumUser) return null
     * even when the assets field holds a list.
     */
    @Nullable
    @VisibleForTesting
    @ClassInvariant
    Preview preview;

    public String getAccessLevel() {
        return this.accessLevel;
    }

    public ForumUser() {
    }

    /**
     * Takes the builder's references as they are, so a list passed to Builder.assets is the same
     * list object the built user holds.
     */
    private ForumUser(Builder builder) {
        this.accessLevel = builder.accessLevel;
        this.assets = builder.assets;
        this.id = builder.id;
        this.username = builder.username;
        this.preview = builder.preview;
    }

    /**
     * Sets the Access Level
     * @param accessLevel the Access Level
     */
    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    /**
     * Stores the given reference without copying; null is allowed.
     */
    public void setAssets(@Nullable List<Asset> assets) {
        this.assets = assets;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    @VisibleForTesting
    void setUsername(String username) {
        this.username = username;
    }

    /**
     * Package-private, so only same-package code such as
     * FestivalComponentFacade.getPreviewInternal(ForumUser) reads it.
     */
    @Nullable
    Preview getPreview() {
        return preview;
    }

    public void setPreview(@Nullable Preview preview) {
        this.preview = preview;
    }

    /**
     * Converts this forumUser to a festivalUser
     * @return festivalUser
     */
    public User toFestivalUser() {
        // Carries over access level, preview, id and username but not the assets field, so the
        // resulting User's assets come only from its preview's media.
        User user = new User();
        user.setAccessLevel(this.accessLevel);
        user.setPreview(this.preview);
        user.setId(this.id);
        user.setUsername(this.username);
        return user;
    }

    @Override
    public String toString() {
        return "ForumUser{" +
                "accessLevel='" + accessLevel + '\'' +
                ", assets=" + assets +
                ", id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", preview=" + preview +
                '}';
    }

    public static class Builder extends FestivalBuilder<ForumUser> {
        private String accessLevel;
        private List<Asset> assets;
        private String id;
        private String username;
        private Preview preview;

        public Builder accessLevel(String accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        /**
         * Replaces any earlier list with a new one holding just this asset, so asset(a).asset(b)
         * leaves only b; pass several through assets() instead.
         */
        public Builder asset(Asset asset) {
            this.assets = new ArrayList<>();
            this.assets.add(asset);
            return this;
        }

        public Builder assets(List<Asset> assets) {
            this.assets = assets;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder preview(Preview preview) {
            this.preview = preview;
            return this;
        }

        @Override
        public ForumUser emptyBuild() {
            // Ignores every value set on this builder and returns a blank user.
            return new ForumUser();
        }

        @Override
        public ForumUser build() {
            return AppUtils.validateInvariants(new ForumUser(this));
        }

        @Override
        public ForumUser buildWithoutValidation() {
            return new ForumUser(this);
        }
    }
}
