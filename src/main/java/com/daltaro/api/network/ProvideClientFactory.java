package com.daltaro.api.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideClientFactory implements Factory<f.t> {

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
  public f.t get() {
    return provide();
  }

  public f.t provide() {
    return Preconditions.checkNotNull(
        module.createInterceptor(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<f.t> create(NetworkModule module,
                                    Provider<RequestHeaderBuilder> clientProvider) {
    return new ProvideClientFactory(module, clientProvider);
  }
}
