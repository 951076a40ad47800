/*
 * Injector for MediaFragment; the abstract Builder lets dagger.android build one per fragment.
 */
package com.daltaro.room.media.contract;

import com.daltaro.room.media.MediaFragment;

import dagger.android.AndroidInjector;

public abstract interface MediaComponent extends AndroidInjector<MediaFragment>
{
  public static abstract class Builder
    extends AndroidInjector.Builder<MediaFragment>
  {}
}
