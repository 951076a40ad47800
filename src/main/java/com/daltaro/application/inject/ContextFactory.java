/*
 * Dagger factory that supplies the application context: get and provideContext both read it from
 * the holder on every call and throw a NullPointerException if it is null.
 */
package com.daltaro.application.inject;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context>
{
    private final AppContextHolder holder;

    public ContextFactory(AppContextHolder holder)
    {
        // The assert only runs when assertions are enabled; otherwise a null holder fails later,
        // in provideContext.
        assert (holder != null);
        this.holder = holder;
    }

    @Override
    public Context get()
    {
        return provideContext();
    }

    public Context provideContext()
    {
        return Preconditions.checkNotNull(holder.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(AppContextHolder holder)
    {
        return new ContextFactory(holder);
    }
}
