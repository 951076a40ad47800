/*
 * Factory that returns a UserProfile from UserProfileModule. The module asks ComponentFacade for a
 * new profile screen on every get call.
 */
package com.daltaro.room.profile.injection;

import com.daltaro.model.profile.UserProfile;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserProfileFactory implements Factory<UserProfile> {
    private final UserProfileModule module;

    public UserProfileFactory(UserProfileModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public UserProfile get() {
        // If ComponentFacade yields null, this throws a NullPointerException instead of injecting
        // null.
        return Preconditions.checkNotNull(module.provideUserProfile(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<UserProfile> create(UserProfileModule module) {
        return new UserProfileFactory(module);
    }
}
