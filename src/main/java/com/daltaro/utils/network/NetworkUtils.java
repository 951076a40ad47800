/*
 * Reports the device's active network through the system ConnectivityManager, reached from the
 * application context. Both public methods go through activeNetwork, so a missing context, a
 * missing manager or no active network all read as no connection.
 */
package com.daltaro.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltaro.application.VictoriousApp;

/**
 * Reads the device's active network.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * "wifi", "mobile", another lower-case network type name, or "none" without a connection.
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                String name = info.getTypeName();
                // Locale.US keeps the lower-casing the same in every device locale, so a type name
                // such as "ETHERNET" becomes "ethernet" everywhere. A type with no name falls back
                // to "other".
                return name != null ? name.toLowerCase(java.util.Locale.US) : "other";
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork() {
        Context context = VictoriousApp.getAppContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
