/*
 * Dagger provider that returns PlayerModule.createPlayerListener(), a new no-op PlayerListener per
 * call, and throws if the module returns null.
 */
package com.daltaro.media;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlayerListenerFactory implements Factory<PlayerListener> {
  private final PlayerModule module;

  public PlayerListenerFactory(PlayerModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public PlayerListener get() {
    return Preconditions.checkNotNull(
        module.createPlayerListener(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlayerListener> create(PlayerModule module) {
    return new PlayerListenerFactory(module);
  }
}
