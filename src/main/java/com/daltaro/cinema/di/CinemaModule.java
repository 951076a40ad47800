/*
 * Supplies cinema screen dependencies: the activity itself is returned as the CinemaView, and each
 * request gets a new CompositeDisposable.
 */
package com.daltaro.cinema.di;

import com.daltaro.cinema.CinemaActivity;
import com.daltaro.cinema.CinemaView;
import io.reactivex.disposables.CompositeDisposable;

public class CinemaModule
{
    CinemaView provideCinemaView( CinemaActivity view )
    {
        return view;
    }
    
    CompositeDisposable providePresenter()
    {
        return new CompositeDisposable();
    }
}
