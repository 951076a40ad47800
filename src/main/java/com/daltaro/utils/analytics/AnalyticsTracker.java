package com.daltaro.utils.analytics;

import java.util.UUID;

/**
 * Holds the analytics state of this app session: the room in front (it fills %%ROOM_ID%% in
 * tracking pings), and a session id made once per process.
 */
public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private final String sessionId = UUID.randomUUID().toString();
    private volatile String roomId;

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
     * A room became visible: it is now the room in front.
     */
    public void trackRoomViewed(String viewedRoomId) {
        setRoomId(viewedRoomId);
    }

    /**
     * A content room's feed became visible: it is now the room in front.
     */
    public void trackContentVisibility(String contentRoomId) {
        setRoomId(contentRoomId);
    }
}
