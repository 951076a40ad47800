// Stand-in for the Leanplum SDK (com.leanplum.Leanplum), which no registry serves. It is a stand-in:
// there is no Leanplum server here, so it records what the app gives it (context, app id and key,
// mode, user id, tracked events) for a reader instead of sending it.
package com.leanplum;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Leanplum {

    private static Context context;
    private static String appId;
    private static String accessKey;
    private static boolean developmentMode;
    private static boolean started;
    private static String userId;
    private static final List<String> trackedEvents = new ArrayList<>();
    private static final List<String> trackedInfo = new ArrayList<>();

    public static void setApplicationContext(Context applicationContext) {
        context = applicationContext;
    }

    public static void setAppIdForProductionMode(String id, String key) {
        appId = id;
        accessKey = key;
        developmentMode = false;
    }

    public static void setAppIdForDevelopmentMode(String id, String key) {
        appId = id;
        accessKey = key;
        developmentMode = true;
    }

    public static void start(Context startContext) {
        if (context == null && startContext != null) {
            context = startContext.getApplicationContext();
        }
        started = true;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void track(String event) {
        track(event, null);
    }

    public static synchronized void track(String event, String info) {
        trackedEvents.add(event);
        trackedInfo.add(info);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAccessKey() {
        return accessKey;
    }

    public static boolean isDevelopmentMode() {
        return developmentMode;
    }

    public static boolean hasStarted() {
        return started;
    }

    public static String getUserId() {
        return userId;
    }

    public static synchronized List<String> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }

    public static synchronized List<String> getTrackedInfo() {
        return Collections.unmodifiableList(new ArrayList<>(trackedInfo));
    }
}
