/*
 * Builds a VersionRouter from two VictoriousApi providers, passing the first provider's instance
 * as the v1 delegate and the second as the v2 delegate.
 */
package com.daltaro.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VersionRouterFactory implements Factory<VersionRouter> {
  private final Provider<VictoriousApi> v1Provider;

  private final Provider<VictoriousApi> v2Provider;

  public VersionRouterFactory(Provider<VictoriousApi> v1Provider, Provider<VictoriousApi> v2Provider) {
    assert v1Provider != null;
    this.v1Provider = v1Provider;
    assert v2Provider != null;
    this.v2Provider = v2Provider;
  }

  @Override
  public VersionRouter get() {
    return createRouter();
  }

  public VersionRouter createRouter() {
    // Each call asks both providers again and returns a new router, so routers are not shared
    // between get() calls.
    return new VersionRouter(v1Provider.get(), v2Provider.get());
  }

  public static Factory<VersionRouter> create(Provider<VictoriousApi> v1Provider, Provider<VictoriousApi> v2Provider) {
    return new VersionRouterFactory(v1Provider, v2Provider);
  }
}
