/*
 * A Dagger factory whose get() builds a new CinemaPresenter around a CinemaView from viewProvider.
 * It then runs the members injector, so feedService and disposables are filled in before the
 * presenter is returned.
 */
package com.daltaro.cinema;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class CinemaPresenterFactory implements Factory<CinemaPresenter> {
  private final MembersInjector<CinemaPresenter> membersInjector;

  private final Provider<CinemaView> viewProvider;

  public CinemaPresenterFactory(
      MembersInjector<CinemaPresenter> membersInjector, Provider<CinemaView> viewProvider) {
    // Java assert only checks when assertions are enabled; otherwise null providers are accepted
    // here and fail later in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public CinemaPresenter get() {
    return MembersInjectors.injectMembers(
        membersInjector, new CinemaPresenter(viewProvider.get()));
  }

  public static Factory<CinemaPresenter> create(
      MembersInjector<CinemaPresenter> membersInjector, Provider<CinemaView> viewProvider) {
    return new CinemaPresenterFactory(membersInjector, viewProvider);
  }
}
