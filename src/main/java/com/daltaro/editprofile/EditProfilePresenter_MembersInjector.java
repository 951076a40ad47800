package com.daltaro.editprofile;

import com.daltaro.api.VersionRouter;

public final class EditProfilePresenter_MembersInjector
    implements b.a_2<EditProfilePresenter> {
  private final javax.a.a_2<VersionRouter> accountServiceProvider;

  private final javax.a.a_2<c.c.b.a_2> schedulerProvider;

  public EditProfilePresenter_MembersInjector(
      javax.a.a_2<VersionRouter> accountServiceProvider,
      javax.a.a_2<c.c.b.a_2> schedulerProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails when a()
    // calls b().
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public void a(EditProfilePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are needed by checkUsername and submitAccountUpdate, so this must run before
    // saveProfile.
    instance.accountService = accountServiceProvider.b();
    instance.networkScheduler = schedulerProvider.b();
  }

  public static b.a_2<EditProfilePresenter> create(
      javax.a.a_2<VersionRouter> accountServiceProvider,
      javax.a.a_2<c.c.b.a_2> schedulerProvider) {
    return new EditProfilePresenter_MembersInjector(accountServiceProvider, schedulerProvider);
  }
}
