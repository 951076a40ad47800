/*
 * Supplies a FullScreenVideo to the Dagger graph. Each get() asks the source module afresh, and a
 * null result fails at once with a NullPointerException instead of reaching an injection site.
 */
package com.daltaro.di;

import com.daltaro.model.fullscreenvideo.FullScreenVideo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FullScreenVideoProvider implements Factory<FullScreenVideo> {
  private final FullScreenVideoSource module;

  public FullScreenVideoProvider(FullScreenVideoSource module) {
    // This check runs only when assertions are enabled. Otherwise a null module shows up as a
    // failure on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public FullScreenVideo get() {
    return provideFullScreenVideo();
  }

  public FullScreenVideo provideFullScreenVideo() {
    return Preconditions.checkNotNull(
        module.loadFullScreenVideo(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FullScreenVideo> create(FullScreenVideoSource module) {
    return new FullScreenVideoProvider(module);
  }
}
