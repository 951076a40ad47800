/*
 * Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework). The served
 * framework needs Google Play services and AndroidX, which this app (support library 28) cannot
 * run, so this plain stand-in has only the members the app calls. No Cast device is ever found
 * here: there is never a session, so the app keeps to its own no-session path.
 */
package com.google.android.gms.cast.framework;

/** Told of each step of a session's life. */
public interface SessionManagerListener<T extends Session> {
    void onSessionStarting(T session);

    void onSessionStarted(T session, String sessionId);

    void onSessionStartFailed(T session, int error);

    void onSessionEnding(T session);

    void onSessionEnded(T session, int error);

    void onSessionResuming(T session, String sessionId);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionResumeFailed(T session, int error);

    void onSessionSuspended(T session, int reason);
}
