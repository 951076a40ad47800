/*
 * Factory for the ProfileScreen contract. It takes a ProfileFragment from the provider and hands
 * it to UserProfileModule, which returns the fragment itself as the contract. Each get call asks
 * the provider again rather than caching a result.
 */
package com.daltaro.room.profile.injection;

import com.daltaro.room.profile.ProfileScreenContract;
import com.daltaro.room.profile.ProfileFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoginPresenterFactory implements Factory<ProfileScreenContract.ProfileScreen> {
    private final UserProfileModule module;
    private final Provider<ProfileFragment> loginProvider;

    public LoginPresenterFactory(UserProfileModule module, Provider<ProfileFragment> loginProvider) {
        // These asserts only run when the JVM has assertions enabled. Otherwise a null argument is
        // stored as given.
        assert module != null;
        this.module = module;
        assert loginProvider != null;
        this.loginProvider = loginProvider;
    }

    @Override
    public ProfileScreenContract.ProfileScreen get() {
        // Because the module returns its argument, a null fragment from the provider surfaces here
        // as a NullPointerException carrying this message.
        return Preconditions.checkNotNull(module.provideLoginPresenter(loginProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ProfileScreenContract.ProfileScreen> create(UserProfileModule module, Provider<ProfileFragment> loginProvider) {
        return new LoginPresenterFactory(module, loginProvider);
    }
}
