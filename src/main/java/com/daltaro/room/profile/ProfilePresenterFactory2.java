/*
 * Builds a ProfilePresenter2 for injection. get() constructs it with the view taken from
 * viewProvider and then runs the members injector on it, so api, disposables, userProfile and
 * userLogin are already set when it is returned. Each get() call creates a new presenter, and
 * create is a static shorthand for the constructor.
 */
package com.daltaro.room.profile;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ProfilePresenterFactory2 implements Factory<ProfilePresenter2> {
  private final MembersInjector<ProfilePresenter2> presenterInjector;

  private final Provider<ProfileScreenContract.ProfileScreen> viewProvider;

  public ProfilePresenterFactory2(
      MembersInjector<ProfilePresenter2> presenterInjector,
      Provider<ProfileScreenContract.ProfileScreen> viewProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public ProfilePresenter2 get() {
    return MembersInjectors.injectMembers(
        presenterInjector,
        new ProfilePresenter2(
            viewProvider.get()
            ));
  }

  public static Factory<ProfilePresenter2> create(
      MembersInjector<ProfilePresenter2> presenterInjector,
      Provider<ProfileScreenContract.ProfileScreen> viewProvider) {
    return new ProfilePresenterFactory2(presenterInjector, viewProvider);
  }
}
