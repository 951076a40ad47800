package com.daltaro.cinema.di;

import b.b.Factory;
import b.b.Preconditions;

public final class CinemaPresenterFactory implements Factory {
  private final CinemaModule module;

  @Override
  public Object b() {
    return get();
  }

  /**
   * module must be non-null; checked only when assertions are enabled.
   */
  public CinemaPresenterFactory(CinemaModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Delegates every call to the module, so each get() yields a new instance.
   */
  public c.c.b.a_2 get() {
    return Preconditions.a(
    module.providePresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<c.c.b.a_2> create(CinemaModule module) {
    return new CinemaPresenterFactory(module);
  }
}
