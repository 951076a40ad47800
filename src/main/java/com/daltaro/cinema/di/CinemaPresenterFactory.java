/*
 * Dagger factory serving CinemaModule.providePresenter(); a null result makes
 * Preconditions.checkNotNull throw with the given message.
 */
package com.daltaro.cinema.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.disposables.CompositeDisposable;

public final class CinemaPresenterFactory implements Factory<CompositeDisposable> {
  private final CinemaModule module;


  public CinemaPresenterFactory(CinemaModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module on every get(), so each caller gets a new CompositeDisposable and nothing is
   * cached.
   */
  public CompositeDisposable get() {
    return Preconditions.checkNotNull(
    module.providePresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompositeDisposable> create(CinemaModule module) {
    return new CinemaPresenterFactory(module);
  }
}
