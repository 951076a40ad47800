package com.daltaro.api.network;

/**
 * Discards every value, null included, and never throws.
 */
public class NoOpConsumer implements c.c.d.f_2<Object> {
    @Override
    public void accept(Object object) throws Exception {
    }
}
