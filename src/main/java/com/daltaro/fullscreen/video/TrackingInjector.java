/*
 * Fills the tracking field of a FullScreenVideoPresenter from trackingProvider after the presenter
 * has been constructed.
 */
package com.daltaro.fullscreen.video;

import com.daltaro.model.Tracking;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackingInjector implements MembersInjector<FullScreenVideoPresenter> {
  private final Provider<Tracking> trackingProvider;

  public TrackingInjector(Provider<Tracking> trackingProvider) {
    assert trackingProvider != null;
    this.trackingProvider = trackingProvider;
  }

  public static MembersInjector<FullScreenVideoPresenter> create(
      Provider<Tracking> trackingProvider) {
    return new TrackingInjector(trackingProvider);
  }

  @Override
  public void injectMembers(FullScreenVideoPresenter instance) {
    // Rejects a null presenter up front with a NullPointerException instead of failing on the
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the field directly, so tracking is null from construction until this runs.
    instance.tracking = trackingProvider.get();
  }
}
