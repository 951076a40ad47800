/*
 * Fills the four field-injected members of ProfilePresenter2 (api, disposables, userProfile and
 * userLogin) from their providers. It runs after construction, for instance from
 * ProfilePresenterFactory2.get, so the presenter's constructor never sees these fields set.
 */
package com.daltaro.room.profile;

import com.daltaro.api.VersionRouter;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.profile.UserProfile;

import dagger.MembersInjector;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Provider;

public final class ProfilePresenterMembersInjector2 implements MembersInjector<ProfilePresenter2> {
  private final Provider<VersionRouter> apiProvider;

  private final Provider<CompositeDisposable> disposablesProvider;

  private final Provider<UserProfile> userProfileProvider;

  private final Provider<UserLogin> userLoginProvider;

  public ProfilePresenterMembersInjector2(
      Provider<VersionRouter> apiProvider,
      Provider<CompositeDisposable> disposablesProvider,
      Provider<UserProfile> userProfileProvider,
      Provider<UserLogin> userLoginProvider) {
    // These asserts check the providers only when assertions are enabled; otherwise a null
    // provider fails later, in injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert disposablesProvider != null;
    this.disposablesProvider = disposablesProvider;
    assert userProfileProvider != null;
    this.userProfileProvider = userProfileProvider;
    assert userLoginProvider != null;
    this.userLoginProvider = userLoginProvider;
  }

  public static MembersInjector<ProfilePresenter2> create(
      Provider<VersionRouter> apiProvider,
      Provider<CompositeDisposable> disposablesProvider,
      Provider<UserProfile> userProfileProvider,
      Provider<UserLogin> userLoginProvider) {
    return new ProfilePresenterMembersInjector2(
        apiProvider, disposablesProvider, userProfileProvider, userLoginProvider);
  }

  @Override
  public void injectMembers(ProfilePresenter2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again, and whether that yields shared or new objects depends
    // on how they are bound. These fields must be set before loadProfile, showTermsOfService or
    // dispose run, because those methods use api and disposables without null checks.
    instance.api = apiProvider.get();
    instance.disposables = disposablesProvider.get();
    instance.userProfile = userProfileProvider.get();
    instance.userLogin = userLoginProvider.get();
  }
}
