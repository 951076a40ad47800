package com.daltaro.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.daltaro.preferences.PrefsManager;

/**
 * Clears the stored notifications when a notification is dismissed, otherwise hands the intent
 * to GcmIntentService while holding a wake lock.
 */

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The delete intent attached to each posted notification carries this action. Clearing the
        // stored subjects makes the next push start a fresh notification instead of adding to
        // dismissed ones.
        if(intent.getAction().compareTo("notification_cancelled") == 0){
            PrefsManager.getInstance().setNotifications(null);
        } else {

            // Explicitly specify that GcmIntentService will handle the intent.
            ComponentName comp = new ComponentName(context.getPackageName(),
                    GcmIntentService.class.getName());

            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)));
        }
    }
}
