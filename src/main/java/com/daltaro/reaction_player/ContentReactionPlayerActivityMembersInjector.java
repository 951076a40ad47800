/*
 * Dagger members injector that fills the activity's presenter field from a provider, so the
 * activity receives its presenter without building it.
 */
package com.daltaro.reaction_player;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContentReactionPlayerActivityMembersInjector
    implements MembersInjector<ContentReactionPlayerActivity>
{
  private final Provider<ReactionPlayerPresenter> presenterProvider;

  public ContentReactionPlayerActivityMembersInjector(
      Provider<ReactionPlayerPresenter> presenterProvider)
  {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ContentReactionPlayerActivity> create(
      Provider<ReactionPlayerPresenter> presenterProvider)
  {
    return new ContentReactionPlayerActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ContentReactionPlayerActivity instance)
  {
    if (instance == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on each injection, and a null instance is rejected above.
    instance.presenter = presenterProvider.get();
  }
}
