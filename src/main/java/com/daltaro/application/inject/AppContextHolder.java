/*
 * Holds the application object and hands out its application context on request, to callers in the
 * same package only.
 */
package com.daltaro.application.inject;

import android.content.Context;

import com.daltaro.application.VictoriousApp;

public class AppContextHolder
{
    private VictoriousApp application;

    public AppContextHolder(VictoriousApp application)
    {
        this.application = application;
    }

    Context getContext()
    {
        return application.getApplicationContext();
    }
}
