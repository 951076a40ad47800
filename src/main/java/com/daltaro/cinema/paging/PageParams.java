package com.daltaro.cinema.paging;

/**
 * The arguments of one cinema page request: the stream URL, feed id and anchor content id, and the
 * time range from..to in epoch millis. The setters return this so calls can be chained.
 */
public class PageParams {

    private String streamUrl;
    private String feedId;
    private String contentId;
    private long from;
    private long to;

    public String getStreamUrl() {
        return streamUrl;
    }

    public PageParams setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
        return this;
    }

    public String getFeedId() {
        return feedId;
    }

    public PageParams setFeedId(String feedId) {
        this.feedId = feedId;
        return this;
    }

    public String getContentId() {
        return contentId;
    }

    public PageParams setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public long getFrom() {
        return from;
    }

    public PageParams setFrom(long from) {
        this.from = from;
        return this;
    }

    public long getTo() {
        return to;
    }

    public PageParams setTo(long to) {
        this.to = to;
        return this;
    }
}
