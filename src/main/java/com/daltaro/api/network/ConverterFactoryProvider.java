/*
 * Supplies the Retrofit Converter.Factory by passing a fresh ObjectMapper and ModelValidator from
 * their providers to NetworkModule.createConverterFactory.
 */
package com.daltaro.api.network;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltaro.model.ModelValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class ConverterFactoryProvider implements Factory<Converter.Factory> {
    private final NetworkModule module;

    private final Provider<ObjectMapper> mapperProvider;

    private final Provider<ModelValidator> validatorProvider;

    public ConverterFactoryProvider(
            NetworkModule module,
            Provider<ObjectMapper> mapperProvider,
            Provider<ModelValidator> validatorProvider) {
        assert module != null;
        this.module = module;
        assert mapperProvider != null;
        this.mapperProvider = mapperProvider;
        assert validatorProvider != null;
        this.validatorProvider = validatorProvider;
    }

    @Override
    public Converter.Factory get() {
        return provideConverterFactory();
    }

    /**
     * Both providers are queried on every call, so each returned factory gets whatever instances
     * they hand out at that moment.
     */
    public Converter.Factory provideConverterFactory() {
        // Dagger's checkNotNull throws a NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(
                module.createConverterFactory(mapperProvider.get(), validatorProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Converter.Factory> create(
            NetworkModule module,
            Provider<ObjectMapper> mapperProvider,
            Provider<ModelValidator> validatorProvider) {
        return new ConverterFactoryProvider(module, mapperProvider, validatorProvider);
    }
}
