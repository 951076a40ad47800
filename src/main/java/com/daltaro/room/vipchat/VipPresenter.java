/*
 * Sends tracking for the VIP room. It sends a view ping when the fragment is both resumed and
 * visible, and records the room id for screen tracking and analytics when the page becomes
 * visible. Both methods do nothing when room is null.
 */
package com.daltaro.room.vipchat;

import android.support.annotation.Nullable;

import com.daltaro.model.Screen;
import com.daltaro.model.room.Room;
import com.daltaro.net.Requests;
import com.daltaro.paygate.TrackingData;
import com.daltaro.utils.analytics.AnalyticsTracker;

public class VipPresenter {

    /**
     * Package-visible and possibly null. Each method checks it before use.
     */
    @Nullable
    Room room;
    private Screen.ForumScreen forumScreen;

    public VipPresenter(Screen.ForumScreen forumScreen, @Nullable Room room) {
        this.forumScreen = forumScreen;
        this.room = room;
    }

    public void sendViewTrackingPing(boolean isResumed, boolean isVisibleToUser) {
        // All three conditions must hold. A hidden or paused fragment sends no ping.
        if (room != null && isResumed && isVisibleToUser) {
            Requests.sendTrackingPing(room.getTracking().getComponentViewTrackingUrls());
        }
    }

    public void trackRoomVisibility(boolean isVisibleToUser) {
        // Only a transition to visible records the id. Becoming hidden leaves the previously
        // recorded ids in place.
        if (isVisibleToUser && room != null) {
            TrackingData.getInstance().setScreenId(room.getId());
            AnalyticsTracker.getInstance().setRoomId(room.getId());
        }
    }
}
