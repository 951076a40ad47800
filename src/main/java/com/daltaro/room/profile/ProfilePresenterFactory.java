/*
 * Dagger factory that builds a ProfilePresenter in two steps: the constructor receives the view
 * from viewProvider, then the members injector fills the @Inject fields. Each get() call builds a
 * new presenter.
 */
package com.daltaro.room.profile;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {
  private final MembersInjector<ProfilePresenter> presenterInjector;
  private final Provider<ProfileContract.ProfileContractView> viewProvider;

  public ProfilePresenterFactory(
      MembersInjector<ProfilePresenter> presenterInjector,
      Provider<ProfileContract.ProfileContractView> viewProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public ProfilePresenter get() {
    // Injection has to follow construction because the fields are not constructor parameters.
    // MembersInjectors.injectMembers returns the same instance after filling it.
    return MembersInjectors.injectMembers(
        presenterInjector, new ProfilePresenter(viewProvider.get()));
  }

  public static Factory<ProfilePresenter> create(
      MembersInjector<ProfilePresenter> presenterInjector,
      Provider<ProfileContract.ProfileContractView> viewProvider) {
    return new ProfilePresenterFactory(presenterInjector, viewProvider);
  }
}
