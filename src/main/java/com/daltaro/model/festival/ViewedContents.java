package com.daltaro.model.festival;

import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Festival response POJO holding a list of viewed contents.
 */
public class ViewedContents {

    // JSON POJO to hold viewedContents
    @JsonProperty("viewed_contents")
    private List<ViewedContent> contents;

    /**
     * Sets a new list of ViewedContent. This method is primarily
     * useful for testing.
     *
     * @param contents The new list of viewedContent.
     */
    @VisibleForTesting
    public void setContents(final List<ViewedContent> contents) {
        // Stores the list as given.
        this.contents = contents;
    }

    public List<ViewedContent> getContents() {
        // Null when the JSON has no "viewed_contents" key. The stored list itself is returned, so
        // changes to it affect this object.
        return contents;
    }
}
