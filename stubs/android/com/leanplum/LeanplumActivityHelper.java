// Stand-in for the Leanplum SDK's com.leanplum.LeanplumActivityHelper (no registry serves it). It
// registers for activity lifecycle callbacks and records the activity last resumed, as the SDK
// tracks it; nothing is sent anywhere.
package com.leanplum;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LeanplumActivityHelper {

    private static Activity currentActivity;
    private static boolean enabled;

    public static void enableLifecycleCallbacks(Application application) {
        if (enabled) {
            return;
        }
        enabled = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
