/*
 * Supplies the Retrofit instance by passing the OkHttpClient, the custom Converter.Factory and the
 * ObjectMapper from their providers to NetworkModule.createRetrofitWithFactory. That Retrofit adds
 * converters in order: scalars, then the custom factory, then Jackson. Retrofit uses the first
 * converter that accepts a type, so the custom factory is tried before plain Jackson for JSON
 * bodies.
 */
package com.daltaro.api.network;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;

    private final Provider<OkHttpClient> okHttpProvider;

    private final Provider<Converter.Factory> converterProvider;

    private final Provider<ObjectMapper> mapperProvider;

    public RetrofitFactory(
            NetworkModule module,
            Provider<OkHttpClient> okHttpProvider,
            Provider<Converter.Factory> converterProvider,
            Provider<ObjectMapper> mapperProvider) {
        assert module != null;
        this.module = module;
        assert okHttpProvider != null;
        this.okHttpProvider = okHttpProvider;
        assert converterProvider != null;
        this.converterProvider = converterProvider;
        assert mapperProvider != null;
        this.mapperProvider = mapperProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit();
    }

    /**
     * All three providers are queried on each call, so a new Retrofit is built every time.
     */
    public Retrofit provideRetrofit() {
        // Throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(
                module.createRetrofitWithFactory(
                        okHttpProvider.get(), converterProvider.get(), mapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(
            NetworkModule module,
            Provider<OkHttpClient> okHttpProvider,
            Provider<Converter.Factory> converterProvider,
            Provider<ObjectMapper> mapperProvider) {
        return new RetrofitFactory(module, okHttpProvider, converterProvider, mapperProvider);
    }
}
