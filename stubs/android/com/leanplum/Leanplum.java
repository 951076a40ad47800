// Stand-in for the Leanplum SDK (com.leanplum.Leanplum), which no registry serves. It is a stand-in:
// there is no Leanplum server here, so what the app gives it (context, app id and key, mode, user
// id, tracked events) is taken and nothing is sent.
package com.leanplum;

import android.content.Context;

public class Leanplum {

    public static void setApplicationContext(Context applicationContext) {
    }

    public static void setAppIdForProductionMode(String id, String key) {
    }

    public static void setAppIdForDevelopmentMode(String id, String key) {
    }

    public static void start(Context startContext) {
    }

    public static void setUserId(String id) {
    }

    public static void track(String event) {
    }

    public static void track(String event, String info) {
    }
}
