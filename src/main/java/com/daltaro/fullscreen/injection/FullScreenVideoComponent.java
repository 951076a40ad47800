/*
 * Declares the Dagger injector that fills the fields of FullScreenVideoActivity, with a Builder
 * subtype used to create it.
 */
package com.daltaro.fullscreen.injection;

import com.daltaro.fullscreen.video.FullScreenVideoActivity;

import dagger.android.AndroidInjector;

public interface FullScreenVideoComponent extends AndroidInjector<FullScreenVideoActivity> {
    abstract class Builder extends AndroidInjector.Builder<FullScreenVideoActivity> {
    }
}
