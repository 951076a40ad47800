/*
 * Supplies the ObjectMapper from NetworkModule.createObjectMapper, so each get() gets a new,
 * separately configured mapper.
 */
package com.daltaro.api.network;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ObjectMapperFactory implements Factory<ObjectMapper> {
  private final NetworkModule module;

  public ObjectMapperFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    return provideObjectMapper();
  }

  public ObjectMapper provideObjectMapper() {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.createObjectMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectMapper> create(NetworkModule module) {
    return new ObjectMapperFactory(module);
  }
}
