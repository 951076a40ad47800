/*
 * Dagger factory for CinemaView: each get() takes the CinemaActivity from its provider and passes
 * it through CinemaModule.provideCinemaView, which returns that same activity.
 */
package com.daltaro.cinema.di;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.daltaro.cinema.CinemaActivity;
import com.daltaro.cinema.CinemaView;

public final class CinemaViewFactory implements Factory<CinemaView> {
  private final CinemaModule module;
  private final Provider<CinemaActivity> activityProvider;


  public CinemaViewFactory(CinemaModule module, Provider<CinemaActivity> activityProvider) {
    // The asserts run only with assertions enabled; otherwise a null is stored and fails later in
    // get().
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  public CinemaView get() {
    return Preconditions.checkNotNull(
    module.provideCinemaView(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CinemaView> create(CinemaModule module, Provider<CinemaActivity> activityProvider) {
    return new CinemaViewFactory(module, activityProvider);
  }
}
