/*
 * Supplies a new CompositeDisposable from FragmentModule.provideHelper on every get call.
 * Preconditions.checkNotNull turns a null result into a NullPointerException. The static create
 * returns the factory as a typed Factory.
 */
package com.daltaro.room.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.disposables.CompositeDisposable;

public final class FragmentHelperFactory
  implements Factory
{
  private final FragmentModule module;

  // Untyped entry point of the raw Factory; delegates to the typed method.
  @Override
  public Object get()
  {
    return createHelper();
  }

  public FragmentHelperFactory(FragmentModule paramFragmentModule)
  {
    // Checked only when Java assertions are enabled.
    assert (paramFragmentModule != null);
    this.module = paramFragmentModule;
  }

  public static Factory<CompositeDisposable> create(FragmentModule paramFragmentModule)
  {
    return new FragmentHelperFactory(paramFragmentModule);
  }

  public CompositeDisposable createHelper()
  {
    // Nothing is cached; each call asks the module again and so gets a fresh instance.
    return Preconditions.checkNotNull(this.module.provideHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
