/*
 * Fills ProfilePresenter's three @Inject fields (the service, the CompositeDisposable and
 * NetworkResources), each from its own provider. This is the kind of injector
 * ProfilePresenterFactory applies after construction.
 */
package com.daltaro.room.profile;

import com.daltaro.api.VersionRouter;
import com.daltaro.model.festival.NetworkResources;

import dagger.MembersInjector;
import io.reactivex.disposables.CompositeDisposable;
import javax.inject.Provider;

public final class ProfilePresenterMembersInjector implements MembersInjector<ProfilePresenter> {
  private final Provider<VersionRouter> userServiceProvider;
  private final Provider<CompositeDisposable> disposablesProvider;
  private final Provider<NetworkResources> networkResourcesProvider;

  public ProfilePresenterMembersInjector(
      Provider<VersionRouter> userServiceProvider,
      Provider<CompositeDisposable> disposablesProvider,
      Provider<NetworkResources> networkResourcesProvider) {
    // These asserts only run when assertions are enabled, so a normal build does not stop a null
    // provider here.
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert disposablesProvider != null;
    this.disposablesProvider = disposablesProvider;
    assert networkResourcesProvider != null;
    this.networkResourcesProvider = networkResourcesProvider;
  }

  public static MembersInjector<ProfilePresenter> create(
      Provider<VersionRouter> userServiceProvider,
      Provider<CompositeDisposable> disposablesProvider,
      Provider<NetworkResources> networkResourcesProvider) {
    return new ProfilePresenterMembersInjector(
        userServiceProvider, disposablesProvider, networkResourcesProvider);
  }

  @Override
  public void injectMembers(ProfilePresenter instance) {
    // A null instance is rejected with an explicit exception before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a new get() from every provider, so whether two presenters share a
    // CompositeDisposable depends on that provider's scope. If they share one, either presenter's
    // dispose() cancels it for both.
    instance.userService = userServiceProvider.get();
    instance.disposables = disposablesProvider.get();
    instance.networkResources = networkResourcesProvider.get();
  }
}
