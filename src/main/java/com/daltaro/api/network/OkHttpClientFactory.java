/*
 * Supplies the OkHttpClient by passing the Interceptor from clientProvider to
 * NetworkModule.createOkHttpClient.
 */
package com.daltaro.api.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Despite its name, this provider supplies the header Interceptor, not a client.
   */
  private final Provider<Interceptor> clientProvider;

  public OkHttpClientFactory(NetworkModule module, Provider<Interceptor> clientProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  /**
   * Builds a new client on each call, with the interceptor fetched at that moment.
   */
  public OkHttpClient provideOkHttpClient() {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.createOkHttpClient(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module, Provider<Interceptor> clientProvider) {
    return new OkHttpClientFactory(module, clientProvider);
  }
}
