package com.daltaro.api.network;

/**
 * All three callbacks are empty, so subclasses override only what they need. Unless overridden, a
 * Throwable passed to a is dropped.
 */
public abstract class DefaultSubscriber<T> extends c.c.g.c_2<T>{

    @Override
    public void a_(T t) {

    }

    @Override
    public void a(Throwable t) {

    }

    @Override
    public void l_() {

    }

}
