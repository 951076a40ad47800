package com.daltaro.application.inject;

import android.content.Context;

import b.b.c_2;
import b.b.g_2;

public final class ContextFactory implements c_2<Context>
{
    private final AppContextHolder holder;

    public ContextFactory(AppContextHolder holder)
    {
        // Java runs this check only when assertions are enabled; otherwise a null holder fails
        // later, on first get.
        assert (holder != null);
        this.holder = holder;
    }

    @Override
    public Context b()
    {
        return provideContext();
    }

    /**
     * Reads the holder on every call, so nothing is cached here.
     */
    public Context provideContext()
    {
        return g_2.a(holder.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static c_2<Context> create(AppContextHolder holder)
    {
        return new ContextFactory(holder);
    }
}
