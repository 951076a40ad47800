/*
 * Obtains a GCM registration id on a background thread and sends it to the server. The id is
 * stored in preferences only after the server accepts it, so any failure leaves nothing stored and
 * the next registerDeviceToken call tries again. A changed app version clears the stored id first,
 * forcing a new registration. registerStoredToken re-sends a stored id without contacting GCM.
 */
package com.daltaro.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.annotation.VisibleForTesting;

import com.creator.mattsteffanina.R;
import com.daltaro.application.VictoriousApp;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.async.RequestCallback;
import com.daltaro.net.BackendEndpoint;
import com.daltaro.net.Requests;
import com.daltaro.preferences.PrefsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sileria.util.Log;

import java.io.IOException;
import java.util.List;

public class PushRegistration {
    private static final String TAG = PushRegistration.class.getSimpleName();

    public static void registerDeviceToken() {
        final PrefsManager prefs = PrefsManager.getInstance();
        final Context appContext = VictoriousApp.getAppContext();

        if (prefs.isVersionChanged()) {
            prefs.clearGcmRegistration();
        }

        // Only runs when no id is stored, so a saved registration skips GCM entirely.
        if (prefs.getGcmRegistration() == null) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... args) {
                    // Without Google Play Services available, nothing is registered or stored.
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS) {
                        String result = null;
                        try {
                            Resources resources = VictoriousApp.getAppResources();
                            String senderId = resources.getString(R.string.gcm_project_number);

                            // The DEV backend uses its own sender id in place of the default
                            // project number.
                            if (prefs.getBackend() == BackendEndpoint.DEV) {
                                senderId = resources.getString(R.string.dev_gcm_project_number);
                            }

                            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(appContext);
                            result = gcm.register(senderId);
                        } catch (IOException ignore) {
                            return null;
                        }

                        // Runs on the background thread; the server call is made with the fresh
                        // id.
                        registerWithServer(result);
                    }

                    return null;
                }
            };

            try {
                // Each call builds a new task, so execute is called once per task.
                task.execute();
            } catch (IllegalStateException ignore)  {
                /* Task already running or finished; ignore. */
            }
        }
    }

    public static void registerStoredToken() {
        final PrefsManager prefs = PrefsManager.getInstance();
        String registrationId = prefs.getGcmRegistration();
        if (registrationId != null) {
            registerWithServer(registrationId);
        }
    }

    private static void registerWithServer(String registrationId) {
        PushRegistrationCallback callback = new PushRegistrationCallback(registrationId);
        Requests.registerForPushNotifications(callback, registrationId);
    }

    @VisibleForTesting
    public static class PushRegistrationCallback implements RequestCallback {
        private final String registrationId;

        private PushRegistrationCallback(String registrationId) {
            this.registrationId = registrationId;
        }

        public void onRegistrationSaved(List<String> userIds) {
            // Persisting only here means the id is stored only once the server has confirmed it.
            PrefsManager.getInstance().setGcmRegistration(registrationId);
        }

        @Override
        public void onFailure(ServiceException e) {
            // Failure is only logged; because nothing is stored, the next registration attempt
            // starts over.
            Log.e(TAG, "Registered with the push notification failed");
        }

        @Override
        public void onSuccess(Object result) {
            //noinspection unchecked
            onRegistrationSaved((List<String>) result);
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Delegates to the ServiceException overload by casting the throwable.
            onFailure((ServiceException)throwable);
        }
    }
}
