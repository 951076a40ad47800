/*
 * Sets the fragment's presenter and adapter fields from two providers; the fragment triggers this
 * through AndroidSupportInjection.inject in onAttach. Null providers are caught only by the
 * assertions, which run only when assertions are enabled, while a null fragment throws
 * NullPointerException.
 */
package com.daltaro.room.vertical;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VerticalMediaFragmentInjector implements MembersInjector<VerticalMediaFragment> {
  private final Provider<VerticalMediaPresenter> presenterProvider;
  private final Provider<VerticalMediaRoomAdapter> adapterProvider;

  public VerticalMediaFragmentInjector(
      Provider<VerticalMediaPresenter> presenterProvider,
      Provider<VerticalMediaRoomAdapter> adapterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public void injectMembers(VerticalMediaFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes values from the providers and replaces any presenter and adapter set before.
    instance.verticalMediaPresenter = presenterProvider.get();
    instance.verticalMediaRoomAdapter = adapterProvider.get();
  }

  public static MembersInjector<VerticalMediaFragment> create(
      Provider<VerticalMediaPresenter> presenterProvider,
      Provider<VerticalMediaRoomAdapter> adapterProvider) {
    return new VerticalMediaFragmentInjector(presenterProvider, adapterProvider);
  }
}
