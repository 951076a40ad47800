package com.daltaro.room.profile.injection;

import com.daltaro.room.profile.ProfileCardContract;
import com.daltaro.room.profile.ProfileCardFragment;

public class ProfileModule {

    c.c.b.a_2 provideProfileView() {
        return new c.c.b.a_2();
    }

    /**
     * Binds the fragment itself as the view contract, so no separate presenter object is built.
     */
    ProfileCardContract.ProfileContractView provideProfilePresenter(ProfileCardFragment profile) {
        return profile;
    }
}
