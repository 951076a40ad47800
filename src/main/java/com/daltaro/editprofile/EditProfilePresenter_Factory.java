package com.daltaro.editprofile;

import com.daltaro.editprofile.EditProfileContract.EditProfileView;
import dagger.internal.Factory;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class EditProfilePresenter_Factory implements Factory<EditProfilePresenter> {
  private final MembersInjector<EditProfilePresenter> membersInjector;

  private final Provider<EditProfileView> viewProvider;

  public EditProfilePresenter_Factory(
      MembersInjector<EditProfilePresenter> membersInjector,
      Provider<EditProfileView> viewProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails later,
    // at get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public EditProfilePresenter get() {
    // A new presenter is built on every call, using the view from viewProvider, and is passed to
    // MembersInjectors.injectMembers with the members injector.
    return MembersInjectors.injectMembers(
        membersInjector, new EditProfilePresenter(viewProvider.get()));
  }

  public static Factory<EditProfilePresenter> create(
      MembersInjector<EditProfilePresenter> membersInjector,
      Provider<EditProfileView> viewProvider) {
    return new EditProfilePresenter_Factory(membersInjector, viewProvider);
  }
}
