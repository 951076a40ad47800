/*
 * Dagger injector type for EditProfileActivity; its nested abstract builder adds nothing to
 * AndroidInjector.Builder.
 */
package com.daltaro.editprofile.injection;

import dagger.android.AndroidInjector;

import com.daltaro.editprofile.EditProfileActivity;

public interface EditProfileComponent extends AndroidInjector<EditProfileActivity>{
    abstract class EditProfileComponentBuilder extends AndroidInjector.Builder<EditProfileActivity>{
        // no op
    }
}
