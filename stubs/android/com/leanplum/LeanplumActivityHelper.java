// Stand-in for the Leanplum SDK's com.leanplum.LeanplumActivityHelper (no registry serves it). With
// no Leanplum server here there is nothing to tell of the app's activities, so no lifecycle
// callbacks are registered and nothing is sent anywhere.
package com.leanplum;

import android.app.Application;

public class LeanplumActivityHelper {

    public static void enableLifecycleCallbacks(Application application) {
    }
}
