/*
 * Supplies ProfileFragment's profilePresenter field from a Provider of ProfilePresenter2.
 * injectMembers rejects a null fragment with NullPointerException and otherwise calls get() on the
 * provider each time it runs; the constructor's assert checks only when assertions are enabled.
 */
package com.daltaro.room.profile;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfileFragmentMembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<ProfilePresenter2> presenterProvider;

  public ProfileFragmentMembersInjector(Provider<ProfilePresenter2> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<ProfilePresenter2> presenterProvider) {
    return new ProfileFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.profilePresenter = presenterProvider.get();
  }
}
