/*
 * Supplies ProfileFragment's dependencies, which the factories in this package call. It gives a
 * new CompositeDisposable per call, the profile and login models from ComponentFacade, and the
 * fragment itself as its ProfileScreen contract.
 */
package com.daltaro.room.profile.injection;

import android.support.annotation.VisibleForTesting;

import com.daltaro.model.ComponentFacade;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.profile.UserProfile;
import com.daltaro.room.profile.ProfileScreenContract;
import com.daltaro.room.profile.ProfileFragment;
import io.reactivex.disposables.CompositeDisposable;

public class UserProfileModule {

    CompositeDisposable provideProfileView() {
        return new CompositeDisposable();
    }

    @VisibleForTesting
    public UserProfile provideUserProfile() {
        return ComponentFacade.getNewUserProfileScreen();
    }

    @VisibleForTesting
    public UserLogin provideUserLogin() {
        return ComponentFacade.getUserLogin();
    }

    /**
     * No wrapper is created: the fragment implements the contract and is returned as is.
     */
    ProfileScreenContract.ProfileScreen provideLoginPresenter(ProfileFragment login) {
        return login;
    }
}
