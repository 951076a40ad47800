package com.daltaro.net;

/**
 * What a festival (time-based) feed page asks for: the feed URL, the direction of paging (1 older,
 * 2 newer, 3 refresh, 4 a selected feed), the time window and the page size.
 */
public class FestivalFeedConfig {

    private String url;
    private int direction;
    private long fromTime;
    private long toTime;
    private int size;

    public FestivalFeedConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public FestivalFeedConfig setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public FestivalFeedConfig setFromTime(long fromTime) {
        this.fromTime = fromTime;
        return this;
    }

    public FestivalFeedConfig setToTime(long toTime) {
        this.toTime = toTime;
        return this;
    }

    public FestivalFeedConfig setSize(int size) {
        this.size = size;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getDirection() {
        return direction;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public int getSize() {
        return size;
    }
}
