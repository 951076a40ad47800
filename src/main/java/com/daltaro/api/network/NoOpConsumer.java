/*
 * An RxJava Consumer that ignores every value passed to it.
 */
package com.daltaro.api.network;

import io.reactivex.functions.Consumer;

public class NoOpConsumer implements Consumer<Object> {
    @Override
    public void accept(Object object) throws Exception {
    }
}
