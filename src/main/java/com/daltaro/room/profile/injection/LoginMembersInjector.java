/*
 * Declares a Dagger Android injector, with its builder, that injects members into ProfileFragment
 * instances.
 */
package com.daltaro.room.profile.injection;

import com.daltaro.room.profile.ProfileFragment;

import dagger.android.AndroidInjector;

public interface LoginMembersInjector extends AndroidInjector<ProfileFragment> {
    abstract class Builder extends AndroidInjector.Builder<ProfileFragment> {}
}
