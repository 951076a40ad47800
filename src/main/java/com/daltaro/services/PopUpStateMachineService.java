package com.daltaro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import c.c.b.a_2;
import c.c.b.b_2;
import c.c.d.f_2;
import c.c.l;

import com.daltaro.preferences.PrefsManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class PopUpStateMachineService extends Service {

    @VisibleForTesting
    a_2 disposables;

    private b_2 subscription;

    /**
     * The ticker starts on construction, so subscription is set before onDestroy or stopService
     * use it.
     */
    public PopUpStateMachineService() {
        this.disposables = new a_2();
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
        subscription.a();
        clearSubscriptions();
    }

    @Override
    public boolean stopService(Intent name) {
        subscription.a();
        clearSubscriptions();
        return super.stopService(name);
    }

    private b_2 startTicker() {
        // The 10000 ms passed here matches the 10000 added in postponeDismissal, so each tick
        // moves the stored server timestamp forward by one tick length.
        TickSubscriber tickSubscriber = new TickSubscriber(this);
        return l
                .interval(10000, TimeUnit.MILLISECONDS)
                .observeOn(c.c.a.b.a_2.a())
                .subscribe(tickSubscriber);
    }

    @VisibleForTesting
    void postponeDismissal() {
        final PrefsManager prefs = PrefsManager.getInstance();
        // A stored timestamp of 50000 becomes 60000 after one call.
        long serverTimeStamp = prefs.getServerTimestamp();
        prefs.setServerTimestamp(serverTimeStamp + 10000);
    }

    @VisibleForTesting
    void clearSubscriptions() {
        disposables.a();
    }

    @VisibleForTesting
    static class TickSubscriber implements f_2 {
        /**
         * Held weakly so the subscription does not keep the service reachable; once it is
         * collected, ticks do nothing.
         */
        private WeakReference<PopUpStateMachineService> serviceRef;

        @VisibleForTesting
        TickSubscriber(PopUpStateMachineService service) {
             serviceRef = new WeakReference<>(service);
        }

        @Override
        public void accept(Object o) throws Exception {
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
