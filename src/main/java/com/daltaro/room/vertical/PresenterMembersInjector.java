/*
 * Fills the package-visible repository and subscriptions fields of a VerticalMediaPresenter from
 * two providers after the presenter has been constructed. VerticalMediaPresenterFactory runs this
 * injector on each new presenter. Null providers are caught only by the assertions, so that check
 * runs only when assertions are enabled. A null presenter always throws NullPointerException.
 */
package com.daltaro.room.vertical;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.daltaro.api.VersionRouter;
import io.reactivex.disposables.CompositeDisposable;

public final class PresenterMembersInjector implements MembersInjector<VerticalMediaPresenter> {
  private final Provider<VersionRouter> repositoryProvider;
  private final Provider<CompositeDisposable> subscriptionsProvider;

  public PresenterMembersInjector(
      Provider<VersionRouter> repositoryProvider,
      Provider<CompositeDisposable> subscriptionsProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert subscriptionsProvider != null;
    this.subscriptionsProvider = subscriptionsProvider;
  }

  @Override
  public void injectMembers(VerticalMediaPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() on both providers, so whether presenters share a VersionRouter or
    // a CompositeDisposable depends on how those providers are scoped.
    instance.repository = repositoryProvider.get();
    instance.subscriptions = subscriptionsProvider.get();
  }

  public static MembersInjector<VerticalMediaPresenter> create(
      Provider<VersionRouter> repositoryProvider,
      Provider<CompositeDisposable> subscriptionsProvider) {
    return new PresenterMembersInjector(repositoryProvider, subscriptionsProvider);
  }
}
