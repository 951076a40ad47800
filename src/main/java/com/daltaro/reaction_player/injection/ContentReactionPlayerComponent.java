/*
 * Declares the injector for ContentReactionPlayerActivity and the builder that creates it, both
 * taken from the AndroidInjector contract.
 */
package com.daltaro.reaction_player.injection;

import com.daltaro.reaction_player.ContentReactionPlayerActivity;

import dagger.android.AndroidInjector;

public interface ContentReactionPlayerComponent extends AndroidInjector<ContentReactionPlayerActivity> {

    abstract class Builder extends AndroidInjector.Builder<ContentReactionPlayerActivity> {
    }

}
