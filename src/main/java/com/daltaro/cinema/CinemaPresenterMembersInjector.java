/*
 * Injects a CinemaPresenter after construction by taking feedService and disposables from their
 * providers. Each injectMembers call asks each provider once.
 */
package com.daltaro.cinema;

import com.daltaro.api.VersionRouter;

import dagger.MembersInjector;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Provider;

public final class CinemaPresenterMembersInjector
    implements MembersInjector<CinemaPresenter> {
  private final Provider<VersionRouter> feedServiceProvider;

  private final Provider<CompositeDisposable> disposablesProvider;

  public CinemaPresenterMembersInjector(
      Provider<VersionRouter> feedServiceProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    assert feedServiceProvider != null;
    this.feedServiceProvider = feedServiceProvider;
    assert disposablesProvider != null;
    this.disposablesProvider = disposablesProvider;
  }

  public static MembersInjector<CinemaPresenter> create(
      Provider<VersionRouter> feedServiceProvider,
      Provider<CompositeDisposable> disposablesProvider) {
    return new CinemaPresenterMembersInjector(feedServiceProvider, disposablesProvider);
  }

  @Override
  public void injectMembers(CinemaPresenter instance) {
    // A null presenter throws NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so they must stay non-private and in the same package as
    // this injector.
    instance.feedService = feedServiceProvider.get();
    instance.disposables = disposablesProvider.get();
  }
}
