package com.daltaro.api.network;

import io.reactivex.observers.DisposableObserver;

/**
 * All three callbacks are empty, so subclasses override only what they need. Unless overridden, a
 * Throwable passed to onError is dropped.
 */
public abstract class DefaultSubscriber<T> extends DisposableObserver<T>{

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onComplete() {

    }

}
