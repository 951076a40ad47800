/*
 * Dagger Factory that wraps EditProfileModule.providePresenter, so each get() asks the module for
 * a new CompositeDisposable and rejects a null result.
 */
package com.daltaro.editprofile.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.disposables.CompositeDisposable;

public final class ProvidePresenterFactory implements Factory<CompositeDisposable> {
    private final EditProfileModule module;

    public ProvidePresenterFactory(EditProfileModule module) {
        // The assert runs only when assertions are enabled; otherwise a null module fails later,
        // at the first get().
        assert module != null;
        this.module = module;
    }

    @Override
    public CompositeDisposable get() {
        return providePresenter();
    }

    public CompositeDisposable providePresenter() {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CompositeDisposable> create(EditProfileModule module) {
        return new ProvidePresenterFactory(module);
    }
}
