/*
 * Wraps the list of content references read from the JSON key "reference_list". The setter is
 * marked for test use only.
 */
package com.daltaro.model.festival;

import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.model.Entity;

import java.util.List;

public class ContentReferences extends Entity {

    @JsonProperty(value = "reference_list")
    private List<ContentReference> contentReferences;

    @VisibleForTesting
    public void setContentReferences(List<ContentReference> contentReferences) {
        this.contentReferences = contentReferences;
    }

    /**
     * Returns the field as stored, so it is null when the key was absent; unlike
     * Content.getUserTags, there is no empty default.
     */
    public List<ContentReference> getContentReferences() {
        return contentReferences;
    }

    @Override
    public String toString() {
        return "ContentReferences{" +
                "contentReferences=" + contentReferences +
                '}';
    }
}
