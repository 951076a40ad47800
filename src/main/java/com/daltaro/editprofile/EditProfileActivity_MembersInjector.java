package com.daltaro.editprofile;

public final class EditProfileActivity_MembersInjector implements b.a_2<EditProfileActivity> {
  private final javax.a.a_2<EditProfilePresenter> presenterProvider;

  public EditProfileActivity_MembersInjector(javax.a.a_2<EditProfilePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void a(EditProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call assigns a presenter from the provider. A null instance throws instead of being
    // skipped.
    instance.presenter = presenterProvider.b();
  }

  public static b.a_2<EditProfileActivity> create(
      javax.a.a_2<EditProfilePresenter> presenterProvider) {
    return new EditProfileActivity_MembersInjector(presenterProvider);
  }
}
