/*
 * Dagger factory for the Retrofit instance: provide pulls an OkHttpClient and an ObjectMapper from
 * their providers and hands both to NetworkModule.createRetrofit. get simply delegates to provide,
 * so each call asks the providers and the module again.
 */
package com.daltaro.api.network;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ProvideRetrofitFactory implements Factory<Retrofit> {

  private final NetworkModule module;

  private final Provider<OkHttpClient> contextProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public ProvideRetrofitFactory(
      NetworkModule module,
      Provider<OkHttpClient> contextProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These constructor checks are Java assertions, active only when assertions are enabled at run
    // time.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
    return provide();
  }

  public Retrofit provide() {
    // A null Retrofit from the module fails here with a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        module.createRetrofit(contextProvider.get(), mapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      NetworkModule module,
      Provider<OkHttpClient> contextProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new ProvideRetrofitFactory(module, contextProvider, mapperProvider);
  }
}
