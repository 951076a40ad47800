/*
 * Factory that asks ProfileModule for a CompositeDisposable. Each get call returns a newly created
 * container rather than a shared one.
 */
package com.daltaro.room.profile.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.disposables.CompositeDisposable;

public final class ProfileViewFactory implements Factory<CompositeDisposable> {
    private final ProfileModule module;

    public ProfileViewFactory(ProfileModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public CompositeDisposable get() {
        // The module always builds a new instance, so this null check never fires for the module's
        // code.
        return Preconditions.checkNotNull(module.provideProfileView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CompositeDisposable> create(ProfileModule module) {
        return new ProfileViewFactory(module);
    }
}
