/*
 * Dagger provider for the configured SimpleExoPlayer: each get() pulls a context, a builder and a
 * listener from their providers and passes them to PlayerModule.createConfiguredPlayer, which
 * makes a fresh player every time; a null result throws.
 */
package com.daltaro.media;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.google.android.exoplayer2.SimpleExoPlayer;

import javax.inject.Provider;

public final class PlayerFactory implements Factory<SimpleExoPlayer> {
  private final PlayerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ExoPlayerBuilder> builderProvider;

  private final Provider<PlayerListener> listenerProvider;

  public PlayerFactory(
      PlayerModule module,
      Provider<Context> contextProvider,
      Provider<ExoPlayerBuilder> builderProvider,
      Provider<PlayerListener> listenerProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert builderProvider != null;
    this.builderProvider = builderProvider;
    assert listenerProvider != null;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public SimpleExoPlayer get() {
    // The providers are read on every call, so each player gets whatever builder and listener they
    // yield at that moment; through PlayerBuilderFactory and PlayerListenerFactory both are new
    // objects.
    return Preconditions.checkNotNull(
        module.createConfiguredPlayer(
            contextProvider.get(), builderProvider.get(), listenerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleExoPlayer> create(
      PlayerModule module,
      Provider<Context> contextProvider,
      Provider<ExoPlayerBuilder> builderProvider,
      Provider<PlayerListener> listenerProvider) {
    return new PlayerFactory(module, contextProvider, builderProvider, listenerProvider);
  }
}
