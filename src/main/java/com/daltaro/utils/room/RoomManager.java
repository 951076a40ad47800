package com.daltaro.utils.room;

import com.daltaro.utils.analytics.AnalyticsTracker;

/**
 * The room the user is in. The room in front is kept by AnalyticsTracker, which the rooms update
 * as they become visible.
 */
public class RoomManager {

    private static final RoomManager INSTANCE = new RoomManager();

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public String getRoomId() {
        return AnalyticsTracker.getInstance().getRoomId();
    }
}
