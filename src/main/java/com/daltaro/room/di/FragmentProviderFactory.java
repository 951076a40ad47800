/*
 * Resolves RoomContract.View2 by taking a VerticalMediaFragment from the injected provider and
 * passing it through FragmentModule.provideFragment, which returns that same object. get delegates
 * to createFragment, and a null result fails in Preconditions.checkNotNull with the message given.
 * The static create returns it as a typed Factory.
 */
package com.daltaro.room.di;

import com.daltaro.room.vertical.RoomContract;
import com.daltaro.room.vertical.VerticalMediaFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FragmentProviderFactory
  implements Factory
{
  private final Provider<VerticalMediaFragment> fragmentProvider;
  private final FragmentModule module;

  // Untyped entry point of the raw Factory; delegates to the typed method.
  @Override
  public Object get()
  {
    return createFragment();
  }

  public FragmentProviderFactory(FragmentModule paramFragmentModule, Provider<VerticalMediaFragment> paramProvider)
  {
    // These asserts run only when Java assertions are enabled.
    assert (paramFragmentModule != null);
    this.module = paramFragmentModule;
    assert (paramProvider != null);
    this.fragmentProvider = paramProvider;
  }

  public static Factory<RoomContract.View2> create(FragmentModule paramFragmentModule, Provider<VerticalMediaFragment> paramProvider)
  {
    return new FragmentProviderFactory(paramFragmentModule, paramProvider);
  }

  public RoomContract.View2 createFragment()
  {
    // The provider is consulted on each call, so this returns whatever fragment instance it hands
    // out at that moment.
    return Preconditions.checkNotNull(this.module.provideFragment(this.fragmentProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
