/*
 * Factory for the ProfileContractView. It takes a ProfileCardFragment from the provider and passes
 * it through ProfileModule, which returns the same fragment as the view. Each get call asks the
 * provider again.
 */
package com.daltaro.room.profile.injection;

import com.daltaro.room.profile.ProfileContract;
import com.daltaro.room.profile.ProfileCardFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfilePresenterFactory implements Factory<ProfileContract.ProfileContractView> {
    private final ProfileModule module;
    private final Provider<ProfileCardFragment> profileProvider;

    public ProfilePresenterFactory(ProfileModule module, Provider<ProfileCardFragment> profileProvider) {
        // These asserts only run when the JVM has assertions enabled. Otherwise a null argument is
        // stored unchecked.
        assert module != null;
        this.module = module;
        assert profileProvider != null;
        this.profileProvider = profileProvider;
    }

    @Override
    public ProfileContract.ProfileContractView get() {
        // A null fragment from the provider comes back unchanged from the module, so it fails here
        // as a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideProfilePresenter(profileProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ProfileContract.ProfileContractView> create(ProfileModule module, Provider<ProfileCardFragment> profileProvider) {
        return new ProfilePresenterFactory(module, profileProvider);
    }
}
