/*
 * Wraps Observable.interval to deliver numbered ticks to a TickListener on the Android main
 * thread. Each start disposes the previous subscription, so only one timer runs at a time. stop
 * disposes it and leaves the listener set.
 */
package com.daltaro.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class IntervalTimer {
    private Disposable       subscription;
    private TickListener listener;

    public void start(final TickListener listener,
                       final long initialDelay,
                       final long period) {

        this.listener = listener;

        // The listener is assigned before the old subscription is disposed, so a tick already on
        // its way to the main thread reaches the new listener.
        stop();

        // Ticks count from 0: with an initial delay of 500 and a period of 1000, tick 0 comes at
        // 500 ms and tick 1 at 1500 ms.
        subscription = Observable.interval(initialDelay, period,
                TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TickConsumer());

    }

    public void stop() {
        if(subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    private class TickConsumer implements Consumer {
        @Override
        public void accept(final Object o) throws Exception {
            onTick((Long) o);
        }

        public void onTick(final Long tick) throws Exception {
            // A null listener is allowed, and ticks are then ignored.
            if(IntervalTimer.this.listener != null) {
                IntervalTimer.this.listener.onTick(tick);
            }
        }
    }

    public static interface TickListener {
        public void onTick(final long tick);
    }
}
