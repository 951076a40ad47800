package com.daltaro.utils.analytics;

import java.util.UUID;

/**
 * Holds the analytics state of this app session: the room in front (it fills %%ROOM_ID%% in
 * tracking pings), the rooms viewed, and a session id made once per process.
 */
public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private final String sessionId = UUID.randomUUID().toString();
    private volatile String roomId;
    private volatile String lastViewedRoomId;
    private volatile String lastVisibleContentRoomId;
    private int roomViews;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * A room became visible: it is now the room in front and counts as viewed.
     */
    public synchronized void trackRoomViewed(String viewedRoomId) {
        setRoomId(viewedRoomId);
        lastViewedRoomId = viewedRoomId;
        roomViews++;
    }

    /**
     * A content room's feed became visible: it is now the room in front.
     */
    public void trackContentVisibility(String contentRoomId) {
        setRoomId(contentRoomId);
        lastVisibleContentRoomId = contentRoomId;
    }

    public String getLastViewedRoomId() {
        return lastViewedRoomId;
    }

    public String getLastVisibleContentRoomId() {
        return lastVisibleContentRoomId;
    }

    public synchronized int getRoomViews() {
        return roomViews;
    }
}
