package com.daltaro.navigation;

import android.support.annotation.Nullable;

import com.daltaro.model.Window;
import com.daltaro.model.room.Room;
import com.daltaro.model.room.WindowNavigationMediator;
import com.daltaro.net.Requests;
import com.daltaro.paygate.TrackingData;

/**
 * Knows which window the navigation page shows and keeps the home screen's bottom room in step with
 * it: the room behind the shown window is published as the bottom room, so that a tap on the window
 * or a swipe down opens it.
 */
public class WindowNavigator
{
    private static WindowNavigator instance;

    @Nullable private Window currentWindow;
    @Nullable private Room publishedRoom;

    public static synchronized WindowNavigator getInstance()
    {
        if (instance == null)
        {
            instance = new WindowNavigator();
        }
        return instance;
    }

    /**
     * Called whenever the selected window changes, including when its group moves to another
     * window over time.
     */
    public void showWindow(@Nullable Window window)
    {
        currentWindow = window;
        publishCurrentRoom();
    }

    /**
     * Publishes the room behind the shown window as the bottom room, unless it is already the
     * bottom room. A window without a room publishes nothing.
     */
    public void publishCurrentRoom()
    {
        Room destination = currentWindow != null ? currentWindow.getDestination() : null;
        if (destination != null && destination != publishedRoom)
        {
            publishedRoom = destination;
            WindowNavigationMediator.getInstance().publishRoomChange(destination);
        }
    }

    /**
     * Forgets the shown window and the published room, for a new home screen that has no bottom
     * room yet.
     */
    public void reset()
    {
        currentWindow = null;
        publishedRoom = null;
    }

    /**
     * Sends the shown window's view pings and makes it the screen that later pings (such as a tap
     * on its VIP button) are reported from.
     */
    public void trackComponentView()
    {
        if (currentWindow != null)
        {
            TrackingData.getInstance().setScreenId(currentWindow.getId());
            if (currentWindow.getTracking() != null)
            {
                Requests.sendTrackingPing(currentWindow.getTracking().getComponentViewTrackingUrls());
            }
        }
    }
}
