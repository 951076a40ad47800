package com.daltaro.room;

import com.daltaro.model.room.Room;

/**
 * A room page that takes its room before its view is created (the window navigation creates the
 * page by reflection and then calls setRoom).
 */
public interface RoomReceiver<T extends Room>
{
	void setRoom(T room);
}
