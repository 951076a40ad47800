/*
 * Injector for VerticalMediaFragment; the abstract Builder extends AndroidInjector.Builder so
 * dagger.android can build one per fragment.
 */
package com.daltaro.room.di;

import com.daltaro.room.vertical.VerticalMediaFragment;

import dagger.android.AndroidInjector;

public abstract interface RoomComponent extends AndroidInjector<VerticalMediaFragment>
{
  public static abstract class Builder
    extends AndroidInjector.Builder<VerticalMediaFragment>
  {}
}
