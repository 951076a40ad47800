/*
 * Builds a new VerticalMediaRoomAdapter over the fragment's getFragmentManager, the manager
 * hosting the fragment, not its child manager.
 */
package com.daltaro.room.di;

import com.daltaro.room.vertical.VerticalMediaFragment;
import com.daltaro.room.vertical.VerticalMediaRoomAdapter;

public class RoomModule
{
  public VerticalMediaRoomAdapter providePresenter(VerticalMediaFragment paramVerticalMediaFragment)
  {
    return new VerticalMediaRoomAdapter(paramVerticalMediaFragment.getFragmentManager());
  }
}
