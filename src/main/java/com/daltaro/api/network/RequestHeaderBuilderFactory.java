/*
 * Supplies a RequestHeaderBuilder from NetworkModule.createRequestHeaders, which returns a new
 * builder on each call.
 */
package com.daltaro.api.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestHeaderBuilderFactory implements Factory<RequestHeaderBuilder> {
  private final NetworkModule module;

  public RequestHeaderBuilderFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RequestHeaderBuilder get() {
    return provideRequestHeaders();
  }

  public RequestHeaderBuilder provideRequestHeaders() {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.createRequestHeaders(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that wraps the module in a new factory.
   */
  public static Factory<RequestHeaderBuilder> create(NetworkModule module) {
    return new RequestHeaderBuilderFactory(module);
  }
}
