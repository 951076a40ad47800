package com.daltaro.editprofile;

import com.daltaro.editprofile.EditProfileContract.EditProfileView;

public final class EditProfilePresenter_Factory implements b.b.c_2<EditProfilePresenter> {
  private final b.a_2<EditProfilePresenter> membersInjector;

  private final javax.a.a_2<EditProfileView> viewProvider;

  public EditProfilePresenter_Factory(
      b.a_2<EditProfilePresenter> membersInjector,
      javax.a.a_2<EditProfileView> viewProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails later,
    // at b().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public EditProfilePresenter b() {
    // A new presenter is built on every call, using the view from viewProvider, and is passed to
    // b.b.f_2.a with the members injector.
    return b.b.f_2.a(
        membersInjector, new EditProfilePresenter(viewProvider.b()));
  }

  public static b.b.c_2<EditProfilePresenter> create(
      b.a_2<EditProfilePresenter> membersInjector,
      javax.a.a_2<EditProfileView> viewProvider) {
    return new EditProfilePresenter_Factory(membersInjector, viewProvider);
  }
}
