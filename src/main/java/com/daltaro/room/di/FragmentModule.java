/*
 * Binds a VerticalMediaFragment as its RoomContract.View2, and creates a new CompositeDisposable
 * on each call.
 */
package com.daltaro.room.di;

import com.daltaro.room.vertical.RoomContract;
import com.daltaro.room.vertical.VerticalMediaFragment;
import io.reactivex.disposables.CompositeDisposable;

public class FragmentModule
{
  public RoomContract.View2 provideFragment(VerticalMediaFragment paramVerticalMediaFragment)
  {
    return paramVerticalMediaFragment;
  }

  /**
   * Package-private; FragmentHelperFactory, in the same package, calls it.
   */
  CompositeDisposable provideHelper()
  {
    return new CompositeDisposable();
  }
}
