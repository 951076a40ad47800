/*
 * Dagger provider for ExoPlayerBuilder: each get() asks PlayerModule for a builder using the
 * current context from contextProvider and rejects a null result with a NullPointerException.
 */
package com.daltaro.media;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerBuilderFactory implements Factory<ExoPlayerBuilder> {
  private final PlayerModule module;

  private final Provider<Context> contextProvider;

  public PlayerBuilderFactory(PlayerModule module, Provider<Context> contextProvider) {
    // Asserts run only with assertions enabled; otherwise a null argument is stored and fails
    // later in get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ExoPlayerBuilder get() {
    return Preconditions.checkNotNull(
        module.createPlayerBuilder(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExoPlayerBuilder> create(
      PlayerModule module, Provider<Context> contextProvider) {
    return new PlayerBuilderFactory(module, contextProvider);
  }
}
