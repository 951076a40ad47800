package com.daltaro.room.profile.injection;

import android.support.annotation.VisibleForTesting;

import com.daltaro.model.ComponentFacade;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.profile.UserProfile;
import com.daltaro.room.profile.ProfileContract;
import com.daltaro.room.profile.ProfileFragment;

public class UserProfileModule {

    c.c.b.a_2 provideProfileView() {
        return new c.c.b.a_2();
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
     * Binds the fragment itself as the profile screen contract.
     */
    ProfileContract.ProfileScreen provideLoginPresenter(ProfileFragment login) {
        return login;
    }
}
