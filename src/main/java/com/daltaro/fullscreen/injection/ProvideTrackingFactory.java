/*
 * Supplies a Tracking object to Dagger by delegating each get() to TrackingModule.provideTracking
 * and failing fast if that returns null.
 */
package com.daltaro.fullscreen.injection;

import com.daltaro.model.Tracking;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideTrackingFactory implements Factory<Tracking> {
  private final TrackingModule module;

  public ProvideTrackingFactory(TrackingModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Tracking get() {
    return provideTracking();
  }

  public Tracking provideTracking() {
    // Nothing is cached: every call reads the value from the module again, and a null result
    // throws a NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.provideTracking(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Tracking> create(TrackingModule module) {
    return new ProvideTrackingFactory(module);
  }
}
