package com.daltaro.room.profile.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserProfileViewFactory implements Factory<c.c.b.a_2> {
    private final UserProfileModule module;

    public UserProfileViewFactory(UserProfileModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public c.c.b.a_2 get() {
        // Each get() builds a new instance, and a null from the module throws here instead of
        // being injected.
        return Preconditions.checkNotNull(module.provideProfileView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<c.c.b.a_2> create(UserProfileModule module) {
        return new UserProfileViewFactory(module);
    }
}
