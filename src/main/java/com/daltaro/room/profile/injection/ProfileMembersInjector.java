/*
 * Declares a Dagger Android injector, with its builder, that injects members into
 * ProfileCardFragment instances.
 */
package com.daltaro.room.profile.injection;

import com.daltaro.room.profile.ProfileCardFragment;

import dagger.android.AndroidInjector;

public interface ProfileMembersInjector extends AndroidInjector<ProfileCardFragment> {
    abstract class Builder extends AndroidInjector.Builder<ProfileCardFragment> {
    }
}
