/*
 * Supplies the ModelValidator by calling NetworkModule.createModelValidator, which builds a new
 * instance each time.
 */
package com.daltaro.api.network;

import com.daltaro.model.ModelValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModelValidatorFactory implements Factory<ModelValidator> {
  private final NetworkModule module;

  public ModelValidatorFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModelValidator get() {
    return provideModelValidator();
  }

  public ModelValidator provideModelValidator() {
    // Throws a NullPointerException with this message if the module ever returns null.
    return Preconditions.checkNotNull(
        module.createModelValidator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that wraps the module in a new factory.
   */
  public static Factory<ModelValidator> create(NetworkModule module) {
    return new ModelValidatorFactory(module);
  }
}
