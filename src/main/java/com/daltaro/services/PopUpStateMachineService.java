/*
 * Keeps moving a stored server timestamp forward while this service exists. The constructor starts
 * a ten-second interval observed on the main thread, and each tick reaches the service through a
 * weak reference and adds 10000 to the timestamp in PrefsManager. The ticker is disposed, and the
 * composite cleared, in onDestroy or stopService.
 */
package com.daltaro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.daltaro.preferences.PrefsManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class PopUpStateMachineService extends Service {

    @VisibleForTesting
    CompositeDisposable disposables;

    private Disposable subscription;

    public PopUpStateMachineService() {
        this.disposables = new CompositeDisposable();
        // The ticker starts at construction, before any onStartCommand, so ticks begin as soon as
        // the instance exists.
        this.subscription = startTicker();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscription.dispose();
        clearSubscriptions();
    }

    @Override
    public boolean stopService(Intent name) {
        subscription.dispose();
        clearSubscriptions();
        return super.stopService(name);
    }

    private Disposable startTicker() {
        TickSubscriber tickSubscriber = new TickSubscriber(this);
        // The first tick comes after 10000 ms, then one every 10000 ms, delivered on the main
        // thread.
        return Observable
                .interval(10000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tickSubscriber);
    }

    @VisibleForTesting
    void postponeDismissal() {
        final PrefsManager prefs = PrefsManager.getInstance();
        long serverTimeStamp = prefs.getServerTimestamp();
        // Adds the same 10000 ms as the interval period; for example, a stored 50000 becomes 60000
        // after one tick.
        prefs.setServerTimestamp(serverTimeStamp + 10000);
    }

    @VisibleForTesting
    void clearSubscriptions() {
        disposables.clear();
    }

    @VisibleForTesting
    static class TickSubscriber implements Consumer {
        /**
         * The weak reference keeps the running interval from holding the service; once it is
         * cleared, ticks do nothing.
         */
        private WeakReference<PopUpStateMachineService> serviceRef;

        @VisibleForTesting
        TickSubscriber(PopUpStateMachineService service) {
             serviceRef = new WeakReference<>(service);
        }

        @Override
        public void accept(Object o) throws Exception {
            // Observable.interval emits Long values, so this cast holds.
            onTick((Long) o);
        }

        public void onTick(Long tick) throws Exception {
            PopUpStateMachineService service = serviceRef.get();
            if (service != null) {
                service.postponeDismissal();
            }
        }
    }
}
