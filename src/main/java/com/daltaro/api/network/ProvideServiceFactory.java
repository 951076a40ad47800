/*
 * Dagger factory that turns the Retrofit instance from its provider into the VictoriousRetrofitApi
 * service through NetworkModule.createV2Api; get delegates to provide.
 */
package com.daltaro.api.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvideServiceFactory implements Factory<VictoriousRetrofitApi> {

  private final NetworkModule module;

  private final Provider<Retrofit> provider;

  public ProvideServiceFactory(NetworkModule module, Provider<Retrofit> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public VictoriousRetrofitApi get() {
    return provide();
  }

  public VictoriousRetrofitApi provide() {
    // Each call fetches Retrofit from the provider and builds a new result through the module; a
    // null result raises a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.createV2Api(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VictoriousRetrofitApi> create(NetworkModule module, Provider<Retrofit> provider) {
    return new ProvideServiceFactory(module, provider);
  }
}
