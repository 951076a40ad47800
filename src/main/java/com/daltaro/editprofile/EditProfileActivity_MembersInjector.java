/*
 * Dagger members injector that fills the activity's package-private presenter field, taking a new
 * value from the provider on each injectMembers call. A null instance is rejected with a
 * NullPointerException.
 */
package com.daltaro.editprofile;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditProfileActivity_MembersInjector implements MembersInjector<EditProfileActivity> {
  private final Provider<EditProfilePresenter> presenterProvider;

  public EditProfileActivity_MembersInjector(Provider<EditProfilePresenter> presenterProvider) {
    // Checked only when assertions are enabled. Otherwise a null provider fails at get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(EditProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<EditProfileActivity> create(
      Provider<EditProfilePresenter> presenterProvider) {
    return new EditProfileActivity_MembersInjector(presenterProvider);
  }
}
