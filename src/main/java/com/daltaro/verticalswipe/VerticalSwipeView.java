package com.daltaro.verticalswipe;

import com.daltaro.model.room.Room;

/**
 * The home screen's vertical pager: page 0 the top room, 1 the window navigation, 2 the bottom
 * room.
 */
public interface VerticalSwipeView {

    void startRevealAnimation();

    void showViewPager();

    /**
     * Creates the room's page from its class, which must be a support Fragment and a RoomReceiver
     * with a public no-argument constructor.
     */
    void setTopRoomView(Class<?> topRoomViewClass, Room room) throws IllegalAccessException, InstantiationException;

    void setRoomView(Class<?> roomViewClass, Room room) throws IllegalAccessException, InstantiationException;

    void removeRoomView();

    void setSelectedPage(int index);

    int getSelectedPage();

    /**
     * Leaves the screen as the system back button would.
     */
    void navigateBack();
}
