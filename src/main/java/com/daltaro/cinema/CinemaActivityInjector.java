/*
 * Dagger MembersInjector for CinemaActivity. It writes the presenter into the package-private
 * cinemaPresenter field and asks the provider for a presenter on each injectMembers call.
 */
package com.daltaro.cinema;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Injects the presenter into {@link CinemaActivity}.
 */
public final class CinemaActivityInjector implements MembersInjector<CinemaActivity> {
  private final Provider<CinemaPresenter> presenterProvider;

  public CinemaActivityInjector(Provider<CinemaPresenter> presenterProvider) {
    // This check runs only when JVM assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CinemaActivity> create(Provider<CinemaPresenter> presenterProvider) {
    return new CinemaActivityInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CinemaActivity instance) {
    // A null activity fails fast with NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cinemaPresenter = presenterProvider.get();
  }
}
