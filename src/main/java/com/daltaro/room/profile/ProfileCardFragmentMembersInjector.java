/*
 * Fills ProfileCardFragment's injected presenter field with whatever the provider's get() returns
 * each time injectMembers runs.
 */
package com.daltaro.room.profile;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProfileCardFragmentMembersInjector implements MembersInjector<ProfileCardFragment> {
    private final Provider<ProfilePresenter> presenterProvider;

    public ProfileCardFragmentMembersInjector(Provider<ProfilePresenter> presenterProvider) {
        // The assert only checks when assertions are enabled; otherwise a null provider is stored
        // and fails later at get().
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ProfileCardFragment> create(Provider<ProfilePresenter> presenterProvider) {
        return new ProfileCardFragmentMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ProfileCardFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }
}
