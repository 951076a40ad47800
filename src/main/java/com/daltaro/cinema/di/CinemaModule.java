package com.daltaro.cinema.di;

import com.daltaro.cinema.CinemaActivity;
import com.daltaro.cinema.CinemaView;

public class CinemaModule
{
    /**
     * The activity itself serves as the view; no wrapper is made.
     */
    CinemaView provideCinemaView( CinemaActivity view )
    {
        return view;
    }
    
    /**
     * Builds a new instance on every call; nothing is cached.
     */
    c.c.b.a_2 providePresenter()
    {
        return new c.c.b.a_2();
    }
}
