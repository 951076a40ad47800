/*
 * Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework). The served
 * framework needs Google Play services and AndroidX, which this app (support library 28) cannot
 * run, so this plain stand-in has only the members the app calls. No Cast device is ever found
 * here: there is never a session, so the app keeps to its own no-session path.
 */
package com.google.android.gms.cast.framework;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the current session and the listeners told of its steps. No device is ever found here, so
 * no session starts and the listeners are never called.
 */
public class SessionManager {
    private final CopyOnWriteArrayList<Registration<?>> registrations = new CopyOnWriteArrayList<>();
    private Session currentSession;

    SessionManager() {
    }

    public Session getCurrentSession() {
        return currentSession;
    }

    public CastSession getCurrentCastSession() {
        return currentSession instanceof CastSession ? (CastSession) currentSession : null;
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener == null) {
            throw new IllegalArgumentException("SessionManagerListener can't be null");
        }
        removeSessionManagerListener(listener, sessionClass);
        registrations.add(new Registration<>(listener, sessionClass));
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        for (Registration<?> registration : registrations) {
            if (registration.listener == listener && registration.sessionClass == sessionClass) {
                registrations.remove(registration);
            }
        }
    }

    /** Ends the current session, if any; with none there is nothing to end. */
    public void endCurrentSession(boolean stopCasting) {
        Session session = currentSession;
        if (session == null) {
            return;
        }
        for (Registration<?> registration : registrations) {
            registration.ending(session);
        }
        session.setConnected(false);
        currentSession = null;
        for (Registration<?> registration : registrations) {
            registration.ended(session);
        }
    }

    private static final class Registration<T extends Session> {
        final SessionManagerListener<T> listener;
        final Class<T> sessionClass;

        Registration(SessionManagerListener<T> listener, Class<T> sessionClass) {
            this.listener = listener;
            this.sessionClass = sessionClass;
        }

        void ending(Session session) {
            if (sessionClass.isInstance(session)) {
                listener.onSessionEnding(sessionClass.cast(session));
            }
        }

        void ended(Session session) {
            if (sessionClass.isInstance(session)) {
                listener.onSessionEnded(sessionClass.cast(session), 0);
            }
        }
    }
}
