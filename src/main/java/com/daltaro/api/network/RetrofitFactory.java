package com.daltaro.api.network;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import f.w;

import javax.inject.Provider;

/**
 * Uses createRetrofitWithFactory, so the built instance includes the converter factory from
 * converterProvider.
 */
public final class RetrofitFactory implements Factory<h.n> {
    private final NetworkModule module;

    private final Provider<w> okHttpProvider;

    private final Provider<h.e_2.a_2> converterProvider;

    private final Provider<ObjectMapper> mapperProvider;

    public RetrofitFactory(
            NetworkModule module,
            Provider<w> okHttpProvider,
            Provider<h.e_2.a_2> converterProvider,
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
    public h.n get() {
        return provideRetrofit();
    }

    /**
     * All three providers are asked on every call, and their results are passed in the order
     * client, factory, mapper. A null result throws instead of being returned.
     */
    public h.n provideRetrofit() {
        return Preconditions.checkNotNull(
                module.createRetrofitWithFactory(
                        okHttpProvider.get(), converterProvider.get(), mapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<h.n> create(
            NetworkModule module,
            Provider<w> okHttpProvider,
            Provider<h.e_2.a_2> converterProvider,
            Provider<ObjectMapper> mapperProvider) {
        return new RetrofitFactory(module, okHttpProvider, converterProvider, mapperProvider);
    }
}
