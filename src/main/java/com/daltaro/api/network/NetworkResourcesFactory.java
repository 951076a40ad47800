/*
 * Supplies NetworkResources by delegating to NetworkResourcesSource, rejecting a null result.
 */
package com.daltaro.api.network;

import com.daltaro.model.festival.NetworkResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkResourcesFactory implements Factory<NetworkResources> {
  private final NetworkResourcesSource module;

  public NetworkResourcesFactory(NetworkResourcesSource module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public NetworkResources get() {
    return provideNetworkResources();
  }

  /**
   * Reads the current value on every call, so it reflects whatever init data the model holds at
   * that moment.
   */
  public NetworkResources provideNetworkResources() {
    // If the init data has no network resources, this throws a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.loadNetworkResources(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkResources> create(NetworkResourcesSource module) {
    return new NetworkResourcesFactory(module);
  }
}
