/*
 * Dagger members injector that sets the presenter's accountService and networkScheduler fields
 * from two providers, asking each provider again on every injectMembers call. checkUsername and
 * submitAccountUpdate depend on these fields, so a presenter must pass through here before saving.
 * A null instance is rejected with a NullPointerException before either provider is used.
 */
package com.daltaro.editprofile;

import com.daltaro.api.VersionRouter;
import io.reactivex.disposables.CompositeDisposable;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditProfilePresenter_MembersInjector
    implements MembersInjector<EditProfilePresenter> {
  private final Provider<VersionRouter> accountServiceProvider;

  private final Provider<CompositeDisposable> schedulerProvider;

  public EditProfilePresenter_MembersInjector(
      Provider<VersionRouter> accountServiceProvider,
      Provider<CompositeDisposable> schedulerProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails when injectMembers()
    // calls get().
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public void injectMembers(EditProfilePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.accountService = accountServiceProvider.get();
    // This CompositeDisposable holds the subscriptions for username checks and profile uploads.
    instance.networkScheduler = schedulerProvider.get();
  }

  public static MembersInjector<EditProfilePresenter> create(
      Provider<VersionRouter> accountServiceProvider,
      Provider<CompositeDisposable> schedulerProvider) {
    return new EditProfilePresenter_MembersInjector(accountServiceProvider, schedulerProvider);
  }
}
