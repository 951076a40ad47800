/*
 * Dagger Factory for the edit-profile view. Each get() pulls the current EditProfileActivity from
 * its provider and passes it through EditProfileModule.provideView, which hands the activity back
 * as the EditProfileView.
 */
package com.daltaro.editprofile.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.daltaro.editprofile.EditProfileActivity;
import com.daltaro.editprofile.EditProfileContract.EditProfileView;

import javax.inject.Provider;

public final class ProvideViewFactory implements Factory<EditProfileView> {
    private final EditProfileModule module;
    private final Provider<EditProfileActivity> activityProvider;

    public ProvideViewFactory(EditProfileModule module, Provider<EditProfileActivity> activityProvider) {
        // These asserts run only with assertions enabled, so otherwise null arguments are not
        // caught here.
        assert module != null;
        this.module = module;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public EditProfileView get() {
        return provideView();
    }

    public EditProfileView provideView() {
        // The activity provider is read on each call, not at construction, and a null result
        // throws a NullPointerException.
        return Preconditions.checkNotNull(module.provideView(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EditProfileView> create(EditProfileModule module, Provider<EditProfileActivity> activityProvider) {
        return new ProvideViewFactory(module, activityProvider);
    }
}
