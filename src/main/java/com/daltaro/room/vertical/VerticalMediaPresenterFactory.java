/*
 * Builds a VerticalMediaPresenter by constructing it with the view from viewProvider and then
 * running the members injector to fill its repository and subscriptions. Each get() call builds a
 * new presenter, and only assertions guard against null constructor arguments.
 */
package com.daltaro.room.vertical;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class VerticalMediaPresenterFactory implements Factory<VerticalMediaPresenter> {
  private final MembersInjector<VerticalMediaPresenter> membersInjector;
  private final Provider<RoomContract.View2> viewProvider;

  public VerticalMediaPresenterFactory(
      MembersInjector<VerticalMediaPresenter> membersInjector,
      Provider<RoomContract.View2> viewProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public VerticalMediaPresenter get() {
    return MembersInjectors.injectMembers(
        membersInjector, new VerticalMediaPresenter(viewProvider.get()));
  }

  public static Factory<VerticalMediaPresenter> create(
      MembersInjector<VerticalMediaPresenter> membersInjector,
      Provider<RoomContract.View2> viewProvider) {
    return new VerticalMediaPresenterFactory(membersInjector, viewProvider);
  }
}
