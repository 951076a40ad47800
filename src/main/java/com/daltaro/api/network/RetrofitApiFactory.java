/*
 * Supplies the Retrofit-backed VictoriousRetrofitApi by handing the Retrofit instance from
 * retrofitProvider to NetworkModule.createV1Api.
 */
package com.daltaro.api.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitApiFactory implements Factory<VictoriousRetrofitApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RetrofitApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VictoriousRetrofitApi get() {
    return provideVictoriousRetrofitApi();
  }

  /**
   * Every get() creates a new Retrofit proxy from the Retrofit instance the provider returns at
   * that moment.
   */
  public VictoriousRetrofitApi provideVictoriousRetrofitApi() {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.createV1Api(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VictoriousRetrofitApi> create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new RetrofitApiFactory(module, retrofitProvider);
  }
}
