/*
 * Supplies the edit-profile screen's objects: the activity itself as its EditProfileView, and a
 * new CompositeDisposable on every call.
 */
package com.daltaro.editprofile.injection;

import com.daltaro.editprofile.EditProfileActivity;
import com.daltaro.editprofile.EditProfileContract.EditProfileView;
import io.reactivex.disposables.CompositeDisposable;

public class EditProfileModule {
    EditProfileView provideView(EditProfileActivity activity) {
        return activity;
    }

    CompositeDisposable providePresenter() {
        return new CompositeDisposable();
    }
}
