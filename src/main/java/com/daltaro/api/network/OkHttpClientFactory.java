package com.daltaro.api.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import f.w;

import javax.inject.Provider;

public final class OkHttpClientFactory implements Factory<w> {
  private final NetworkModule module;

  /**
   * Supplies the interceptor that is passed to createOkHttpClient.
   */
  private final Provider<f.t> clientProvider;

  public OkHttpClientFactory(NetworkModule module, Provider<f.t> clientProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public w get() {
    return provideOkHttpClient();
  }

  /**
   * Builds a new client around a freshly provided interceptor on every call. A null result throws
   * instead of being returned.
   */
  public w provideOkHttpClient() {
    return Preconditions.checkNotNull(
        module.createOkHttpClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<w> create(
      NetworkModule module, Provider<f.t> clientProvider) {
    return new OkHttpClientFactory(module, clientProvider);
  }
}
