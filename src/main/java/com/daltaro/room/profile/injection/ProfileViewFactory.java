package com.daltaro.room.profile.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileViewFactory implements Factory<c.c.b.a_2> {
    private final ProfileModule module;

    public ProfileViewFactory(ProfileModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public c.c.b.a_2 get() {
        // Each get() builds a new instance, and a null from the module throws here instead of
        // being injected.
        return Preconditions.checkNotNull(module.provideProfileView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<c.c.b.a_2> create(ProfileModule module) {
        return new ProfileViewFactory(module);
    }
}
