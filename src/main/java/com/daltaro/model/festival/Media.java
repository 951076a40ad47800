/*
 * Wraps the optional asset list that a preview points to; instances come from JSON, the no-arg
 * constructor (as FestivalComponentFacade.setAssetsFrom uses) or the Builder.
 */
package com.daltaro.model.festival;

import android.support.annotation.Nullable;

import com.daltaro.AppUtils;
import com.daltaro.model.ClassInvariant;
import com.daltaro.model.Entity;

import java.util.LinkedList;
import java.util.List;

public class Media extends Entity {
    private static final long serialVersionUID = 7523945031900267319L;

    @ClassInvariant
    @Nullable
    List<Asset> assets;

    public Media() {
    }

    private Media(Builder builder) {
        this.assets = builder.assets;
    }

    @Nullable
    public List<Asset> getAssets() {
        return this.assets;
    }

    public void setAssets(@Nullable List<Asset> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        return "Media{" +
                "assets=" + assets +
                '}';
    }

    public static class Builder extends FestivalBuilder<Media> {
        List<Asset> assets;

        public Builder asset(Asset asset) {
            // Starts a LinkedList on first use and otherwise appends to the list already held,
            // including one handed to assets(); for example asset(a).asset(b) yields [a, b].
            if (this.assets == null) {
                this.assets = new LinkedList<Asset>();
            }
            this.assets.add(asset);
            return this;
        }

        public Builder assets(List<Asset> assets) {
            this.assets = assets;
            return this;
        }

        @Override
        public Media build() {
            return AppUtils.validateInvariants(new Media(this));
        }

        @Override
        public Media buildWithoutValidation() {
            return new Media(this);
        }

        @Override
        public Media emptyBuild() {
            // Returns media with null assets, ignoring anything set on the builder.
            return new Media();
        }
    }
}
