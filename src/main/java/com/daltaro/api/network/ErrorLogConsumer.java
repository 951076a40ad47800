/*
 * Logs an RxJava error, and in debug builds rethrows it wrapped so the failure is not silently
 * absorbed.
 */
package com.daltaro.api.network;

import android.util.Log;

import com.daltaro.AppConfig;

import io.reactivex.functions.Consumer;

public class ErrorLogConsumer implements Consumer<Throwable> {

    private static final String TAG = ErrorLogConsumer.class.getSimpleName();

    @Override
    public void accept(Throwable throwable) throws Exception {
        logError(throwable);
    }

    public void logError(Throwable throwable) throws Exception {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.e(TAG, String.valueOf(throwable.getLocalizedMessage()));
        if (AppConfig.isDebug) {
            // Wrapping keeps the original throwable as the cause; in release builds the error is
            // only logged.
            throw new Exception(throwable);
        }
    }
}
