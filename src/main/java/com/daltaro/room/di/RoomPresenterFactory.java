/*
 * Supplies a VerticalMediaRoomAdapter: createPresenter takes a fragment from the provider and
 * passes it to RoomModule.providePresenter. get delegates to createPresenter, and a null result
 * fails in Preconditions.checkNotNull. The static create returns the factory as a typed Factory.
 */
package com.daltaro.room.di;

import com.daltaro.room.vertical.VerticalMediaFragment;
import com.daltaro.room.vertical.VerticalMediaRoomAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RoomPresenterFactory
  implements Factory
{
  private final Provider<VerticalMediaFragment> fragmentProvider;
  private final RoomModule module;

  // Untyped entry point of the raw Factory; delegates to the typed method.
  @Override
  public Object get()
  {
    return createPresenter();
  }

  public RoomPresenterFactory(RoomModule paramRoomModule, Provider<VerticalMediaFragment> paramProvider)
  {
    // These asserts run only when Java assertions are enabled.
    assert (paramRoomModule != null);
    this.module = paramRoomModule;
    assert (paramProvider != null);
    this.fragmentProvider = paramProvider;
  }

  public static Factory<VerticalMediaRoomAdapter> create(RoomModule paramRoomModule, Provider<VerticalMediaFragment> paramProvider)
  {
    return new RoomPresenterFactory(paramRoomModule, paramProvider);
  }

  public VerticalMediaRoomAdapter createPresenter()
  {
    // Nothing is cached, so each call builds a new adapter.
    return Preconditions.checkNotNull(this.module.providePresenter(this.fragmentProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
