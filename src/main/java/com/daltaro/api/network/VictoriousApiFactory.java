/*
 * Supplies the VictoriousApi by wrapping the VictoriousRetrofitApi from apiProvider in a
 * RetrofitVictoriousApi through NetworkModule.createV1Client.
 */
package com.daltaro.api.network;

import com.daltaro.api.VictoriousApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VictoriousApiFactory implements Factory<VictoriousApi> {
  private final NetworkModule module;

  private final Provider<VictoriousRetrofitApi> apiProvider;

  public VictoriousApiFactory(NetworkModule module, Provider<VictoriousRetrofitApi> apiProvider) {
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public VictoriousApi get() {
    return provideVictoriousApi();
  }

  /**
   * Builds a new wrapper on each call, around whatever Retrofit interface the provider returns at
   * that moment.
   */
  public VictoriousApi provideVictoriousApi() {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.createV1Client(apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VictoriousApi> create(
      NetworkModule module, Provider<VictoriousRetrofitApi> apiProvider) {
    return new VictoriousApiFactory(module, apiProvider);
  }
}
