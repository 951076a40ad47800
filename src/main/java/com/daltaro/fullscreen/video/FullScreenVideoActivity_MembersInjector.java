/*
 * Fills the two injectable fields of FullScreenVideoActivity, the fragment injector and the
 * presenter, from their providers. injectMembers reads each provider once per call, so the
 * activity gets whatever instance the provider yields at that moment. A null activity throws
 * before any field is set.
 */
package com.daltaro.fullscreen.video;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class FullScreenVideoActivity_MembersInjector
    implements MembersInjector<FullScreenVideoActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<FullScreenVideoPresenter> presenterProvider;

  public FullScreenVideoActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<FullScreenVideoPresenter> presenterProvider) {
    assert fragmentInjectorProvider != null;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FullScreenVideoActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<FullScreenVideoPresenter> presenterProvider) {
    return new FullScreenVideoActivity_MembersInjector(fragmentInjectorProvider, presenterProvider);
  }

  @Override
  public void injectMembers(FullScreenVideoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the package-private fields directly, which is why this class lives in the activity's
    // package.
    instance.fragmentInjector = fragmentInjectorProvider.get();
    instance.presenter = presenterProvider.get();
  }
}
