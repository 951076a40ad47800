/*
 * Factory that returns the UserLogin from UserProfileModule. The module reads it from
 * ComponentFacade on every get call.
 */
package com.daltaro.room.profile.injection;

import com.daltaro.model.festival.UserLogin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserLoginFactory implements Factory<UserLogin> {
    private final UserProfileModule module;

    public UserLoginFactory(UserProfileModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public UserLogin get() {
        // If ComponentFacade yields null, this throws a NullPointerException instead of injecting
        // null.
        return Preconditions.checkNotNull(module.provideUserLogin(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UserLogin> create(UserProfileModule module) {
        return new UserLoginFactory(module);
    }
}
