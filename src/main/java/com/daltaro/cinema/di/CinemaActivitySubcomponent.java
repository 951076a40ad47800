package com.daltaro.cinema.di;

import com.daltaro.cinema.CinemaActivity;

import dagger.android.AndroidInjector;

/**
 * Dagger injector that fills the members of CinemaActivity; instances come from the nested
 * Builder.
 */
public interface CinemaActivitySubcomponent extends AndroidInjector<CinemaActivity> {
    abstract class Builder extends AndroidInjector.Builder<CinemaActivity> {
    }
}
