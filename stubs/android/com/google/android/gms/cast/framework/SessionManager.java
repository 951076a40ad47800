/*
 * Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework). The served
 * framework needs Google Play services and AndroidX, which this app (support library 28) cannot
 * run, so this plain stand-in has only the members the app calls. No Cast device is ever found
 * here: there is never a session, so the app keeps to its own no-session path.
 */
package com.google.android.gms.cast.framework;

/**
 * Would keep the current session and tell the listeners of its steps. No device is ever found
 * here, so no session starts: there is never a current session and no listener is ever called.
 */
public class SessionManager {
    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }

    /** With no session ever started the listener would never be called, so it is not kept. */
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null) {
            throw new IllegalArgumentException("SessionManagerListener can't be null");
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    /** Ends the current session, if any; there is never one, so there is nothing to end. */
    public void endCurrentSession(boolean stopCasting) {
    }
}
