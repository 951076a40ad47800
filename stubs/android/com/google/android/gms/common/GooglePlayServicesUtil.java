// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil. Play
// services always answer available here, so push registration can run against the stand-in GCM.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return context != null ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
