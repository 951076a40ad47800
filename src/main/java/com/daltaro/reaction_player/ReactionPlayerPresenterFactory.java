/*
 * Dagger factory that builds a presenter with the view from its provider and then fills its
 * remaining fields with the members injector.
 */
package com.daltaro.reaction_player;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ReactionPlayerPresenterFactory implements Factory<ReactionPlayerPresenter>
{
  /**
   * Sets the presenter fields that the constructor does not take.
   */
  private final MembersInjector<ReactionPlayerPresenter> presenterMembersInjector;
  private final Provider<ReactionPlayerContract.ReactionPlayerView> viewProvider;

  public ReactionPlayerPresenterFactory(
      MembersInjector<ReactionPlayerPresenter> presenterMembersInjector,
      Provider<ReactionPlayerContract.ReactionPlayerView> viewProvider)
  {
    // These asserts only check when Java assertions are enabled.
    assert presenterMembersInjector != null;
    this.presenterMembersInjector = presenterMembersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public ReactionPlayerPresenter get()
  {
    // Constructor injection runs first and field injection second; each get call produces a new
    // presenter.
    return MembersInjectors.injectMembers(
        presenterMembersInjector, new ReactionPlayerPresenter(viewProvider.get()));
  }

  public static Factory<ReactionPlayerPresenter> create(
      MembersInjector<ReactionPlayerPresenter> presenterMembersInjector,
      Provider<ReactionPlayerContract.ReactionPlayerView> viewProvider)
  {
    return new ReactionPlayerPresenterFactory(presenterMembersInjector, viewProvider);
  }
}
