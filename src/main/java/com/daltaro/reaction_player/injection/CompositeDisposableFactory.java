/*
 * Each get() returns the CompositeDisposable that provideCompositeDisposable makes, and that
 * method creates a new one per call. Each consumer therefore holds its own container.
 */
package com.daltaro.reaction_player.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.disposables.CompositeDisposable;

public final class CompositeDisposableFactory implements Factory<CompositeDisposable> {

    private final ContentReactionPlayerModule module;

    public CompositeDisposableFactory(ContentReactionPlayerModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public CompositeDisposable get() {
        // A null from the module becomes an exception here instead of being injected.
        return Preconditions.checkNotNull(
                module.provideCompositeDisposable(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CompositeDisposable> create(ContentReactionPlayerModule module) {
        return new CompositeDisposableFactory(module);
    }
}
