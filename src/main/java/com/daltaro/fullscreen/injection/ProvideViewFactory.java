/*
 * Supplies the FullScreenVideoContract.View for injection. It asks the activity provider for the
 * FullScreenVideoActivity and passes it through TrackingModule.provideView. Each get() resolves
 * the activity again and rejects a null result.
 */
package com.daltaro.fullscreen.injection;

import com.daltaro.fullscreen.video.FullScreenVideoActivity;
import com.daltaro.fullscreen.video.FullScreenVideoContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideViewFactory implements Factory<FullScreenVideoContract.View> {
  private final TrackingModule module;

  private final Provider<FullScreenVideoActivity> activityProvider;

  public ProvideViewFactory(
      TrackingModule module, Provider<FullScreenVideoActivity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public FullScreenVideoContract.View get() {
    return provideView();
  }

  public FullScreenVideoContract.View provideView() {
    // The activity provider is queried on every call, so the view returned is whatever activity
    // that provider yields at that moment, and a null from the module throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideView(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FullScreenVideoContract.View> create(
      TrackingModule module, Provider<FullScreenVideoActivity> activityProvider) {
    return new ProvideViewFactory(module, activityProvider);
  }
}
