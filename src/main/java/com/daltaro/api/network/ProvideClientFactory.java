/*
 * Dagger factory that builds the OkHttp Interceptor by passing the RequestHeaderBuilder from its
 * provider to NetworkModule.createInterceptor. get delegates to provide, which fetches a fresh
 * builder and calls the module on every invocation, with no caching here.
 */
package com.daltaro.api.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ProvideClientFactory implements Factory<Interceptor> {

  private final NetworkModule module;

  private final Provider<RequestHeaderBuilder> clientProvider;

  public ProvideClientFactory(
      NetworkModule module,
      Provider<RequestHeaderBuilder> clientProvider) {
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
  }

  @Override
  public Interceptor get() {
    return provide();
  }

  public Interceptor provide() {
    // checkNotNull turns a null module result into a NullPointerException with this message, so
    // null is never handed to dependents.
    return Preconditions.checkNotNull(
        module.createInterceptor(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(NetworkModule module,
                                    Provider<RequestHeaderBuilder> clientProvider) {
    return new ProvideClientFactory(module, clientProvider);
  }
}
