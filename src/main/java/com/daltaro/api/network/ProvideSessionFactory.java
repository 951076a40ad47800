/*
 * Dagger factory for the VictoriousApi client, the last link in this package's chain of factories:
 * it wraps the VictoriousRetrofitApi from its provider by calling NetworkModule.createV2Client.
 */
package com.daltaro.api.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.daltaro.api.VictoriousApi;

public final class ProvideSessionFactory implements Factory<VictoriousApi> {

  private final NetworkModule module;

  private final Provider<VictoriousRetrofitApi> provider;

  public ProvideSessionFactory(
      NetworkModule module, Provider<VictoriousRetrofitApi> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public VictoriousApi get() {
    return provide();
  }

  public VictoriousApi provide() {
    // No caching here: every get re-runs the provider and the module, and a null client is
    // rejected with a NullPointerException.
    return Preconditions.checkNotNull(
        module.createV2Client(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VictoriousApi> create(NetworkModule module, Provider<VictoriousRetrofitApi> provider) {
    return new ProvideSessionFactory(module, provider);
  }
}
