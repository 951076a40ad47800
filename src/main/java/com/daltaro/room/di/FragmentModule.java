package com.daltaro.room.di;

import com.daltaro.room.vertical.RoomContract;
import com.daltaro.room.vertical.VerticalMediaFragment;

public class FragmentModule
{
  /**
   * The fragment itself serves as the contract view; no wrapper object is made.
   */
  public RoomContract.View provideFragment(VerticalMediaFragment paramVerticalMediaFragment)
  {
    return paramVerticalMediaFragment;
  }

  c.c.b.a_2 provideHelper()
  {
    return new c.c.b.a_2();
  }
}
