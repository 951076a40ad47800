package com.daltaro.net;

/**
 * What an index-paged content feed page asks for: the feed URL, the first index and the page size.
 */
public class ContentFeedConfig {

    private String url;
    private int fromIndex;
    private int size;

    public ContentFeedConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public ContentFeedConfig setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
        return this;
    }

    public ContentFeedConfig setSize(int size) {
        this.size = size;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public int getSize() {
        return size;
    }
}
