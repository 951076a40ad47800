/*
 * Supplies a FullScreenVideoPresenter in two steps: construct it with the view from
 * sourceProvider, then run the members injector on it. The presenter is therefore usable only
 * after get() returns, because field injection such as tracking happens after the constructor.
 */
package com.daltaro.fullscreen.video;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class VideoProviderFactory implements Factory<FullScreenVideoPresenter> {
  private final MembersInjector<FullScreenVideoPresenter> injector;

  private final Provider<FullScreenVideoContract.View> sourceProvider;

  public VideoProviderFactory(
      MembersInjector<FullScreenVideoPresenter> injector,
      Provider<FullScreenVideoContract.View> sourceProvider) {
    assert injector != null;
    this.injector = injector;
    assert sourceProvider != null;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public FullScreenVideoPresenter get() {
    return createVideo();
  }

  /**
   * Each call builds a new presenter with a freshly provided view.
   */
  public FullScreenVideoPresenter createVideo() {
    // injectMembers fills the presenter's injected fields and then returns the same instance.
    return MembersInjectors.injectMembers(injector, new FullScreenVideoPresenter(sourceProvider.get()));
  }

  public static Factory<FullScreenVideoPresenter> create(
      MembersInjector<FullScreenVideoPresenter> membersInjector,
      Provider<FullScreenVideoContract.View> sourceProvider) {
    return new VideoProviderFactory(membersInjector, sourceProvider);
  }
}
