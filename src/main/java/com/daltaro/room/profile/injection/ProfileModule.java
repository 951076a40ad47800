/*
 * Supplies ProfileCardFragment's dependencies. Each call gives a new CompositeDisposable, and the
 * fragment is handed back as its own ProfileContractView.
 */
package com.daltaro.room.profile.injection;

import com.daltaro.room.profile.ProfileContract;
import com.daltaro.room.profile.ProfileCardFragment;
import io.reactivex.disposables.CompositeDisposable;

public class ProfileModule {

    CompositeDisposable provideProfileView() {
        return new CompositeDisposable();
    }

    ProfileContract.ProfileContractView provideProfilePresenter(ProfileCardFragment profile) {
        return profile;
    }
}
