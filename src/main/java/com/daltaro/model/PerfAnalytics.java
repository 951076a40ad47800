package com.daltaro.model;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.ArrayMap;

import com.daltaro.AppUtils;
import com.daltaro.net.Requests;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Provides simple way to gather performance analytics.
 *
 * Features:
 * - Define any event that needs to be measured
 * - Provide optional sub-type feature to specify additional detail about the
 *   event type
 * - Expected usage is an 'end' method call to any 'begin' call
 * - If 2 or more 'begin' calls are invoked for the same event but only one in flight event
 *   is fired, the begin call not associated with the event (i.e. in-flight indicator was
 *   not invoked prior to the end call), it will be cleaned up.
 */
public class PerfAnalytics {

    /**
     * TrackKey equality uses only the Event. There is at most one entry per Event, and starting
     * the same Event again replaces it and restarts its clock.
     */
    @VisibleForTesting
    static ArrayMap<TrackKey, TrackObject> sTrackObjects = new ArrayMap<>();
    @VisibleForTesting
    static TrackCommand sTrackCommand = new TrackCommand();

    public static void startTrackingFor(Event event) {
        startTrackingFor(event, null);
    }

    public static void startTrackingFor(Event event, @Nullable String eventSubType) {
        if (event == null) {
            throw new IllegalArgumentException("A performance metric event to track must be supplied");
        }

        // Without a subtype, the key takes the Event's own default subType, which may be "".
        TrackKey key = (eventSubType == null) ? new TrackKey(event) : new TrackKey(event, eventSubType);
        final TrackObject trackObject = new TrackObject(key);

        sTrackObjects.put(key, trackObject);
    }

    public static void endTrackingFor(Event event) {
        endTrackInternal(new TrackKey(event));
    }

    public static void signalEventIsInFlight(Event event) {

        // Marks the entry only if tracking was started for this Event. Otherwise the call does
        // nothing.
        final TrackObject trackObject = sTrackObjects.get(new TrackKey(event));
        if (trackObject != null) {
            trackObject.eventIsInFlight(true);
        }
    }

    /**
     * Fetch the correct TrackObject, any TrackObject given for this Event which were affected
     * by a double tap are cleaned up, only the object with in-flight set is returned and is saved
     *
     * @param givenKey A TrackKey
     * @return A TrackObject or null if not found
     */
    @Nullable
    static TrackObject fetchTrackObjectFor(final TrackKey givenKey) {

        //Keys exists, but are created from different instances of
        //TrackKey which house a specified event
        List<TrackObject> trackObjects = new LinkedList<>();
        // Groups entries by type string, not by Event. For example, LOGIN_EMAIL and LOGIN_FACEBOOK
        // both have type "login" and compete here.
        for (TrackKey key : sTrackObjects.keySet()) {
            if (key.event.getType().equals(givenKey.event.getType())) {
                trackObjects.add(sTrackObjects.get(key));
            }
        }

        TrackObject trackObject = null;

        //There is only one TrackObject so it will be the correct one
        if (trackObjects.size() == 1) {
            // A single candidate is used even if it was never marked in flight.
            trackObject = trackObjects.get(0);

        //Multiple TrackObjects were recorded for this event, find the object
        //which was affected by a double tap. The correct one will report
        //isEventInFlight() as true
        } else if (trackObjects.size() > 1) {
            for (TrackObject possibleTrackObject : trackObjects) {
                if (possibleTrackObject.isEventInFlight()) {
                    trackObject = possibleTrackObject;
                    break;
                }
            }
        }

        //Since the correct object is given, remove all other objects until the
        //event has finished tracking
        if (trackObject != null) {
            // Keeps the chosen object and removes every other entry of the same type, so a second
            // tap cannot report later.
            final Iterator<Map.Entry<TrackKey, TrackObject>> iterator
                    = sTrackObjects.entrySet().iterator();

            while (iterator.hasNext()) {
                final Map.Entry<TrackKey, TrackObject> entry = iterator.next();

                //Exclude the correct object and removes all others for this event type if
                //they were set (say a double tap)
                if ((entry.getKey() != null) && entry.getKey().event.getType().equals(trackObject.event.getType())) {
                    if (entry.getValue() != trackObject) {
                        iterator.remove();
                    }
                }
            }
        }

        return trackObject;
    }

    private static void endTrackInternal(final TrackKey key) {
        // Requires an entry under this exact Event before resolving among events of the same type.
        final TrackObject objectOrig = sTrackObjects.get(key);
        if (objectOrig != null) {
            // The chosen object can belong to another Event of the same type, and that object is
            // the one reported.
            final TrackObject object = fetchTrackObjectFor(key);
            if (object != null) {
                sTrackObjects.remove(key);

                //When ending tracking, the key's subtype is applied if the object has none
                if (AppUtils.isEmpty(object.eventSubType)) {
                    object.eventSubType = key.eventSubType;
                }

                // nanoTime is monotonic, so the elapsed time is not affected by changes to the
                // wall clock.
                object.eventEndTimeNanos = System.nanoTime();
                sTrackCommand.execute(object);
            }
        }
    }

    /**
     * Several constants share one type and differ only by subType. The reporting API sees the type
     * and subType fields.
     */
    public enum Event {

        //The fields below
        // -> type: The event name as dictated by the reporting API to determine metric being reported
        // -> subType - The nested type for the type, allowing a hierarchy to be defined
        // -> startDesc - A description of the start action to clarify the role this metric measures
        // -> endDesc - A description of the end action to clarify the role this metric measures
        APP_START("app_start", "", "App Launch", "Landing page presented"),
        SHOW_REGISTRATION("show_registration", "", "App Launch", "Registration presented"),
        SIGNUP_EMAIL("signup", "email", "Registration presented", "Registration complete"),
        SIGNUP_FACEBOOK("signup", "facebook", "Registration presented", "Registration complete"),
        SIGNUP_TWITTER("signup", "twitter", "Registration presented", "Registration complete"),
        LOGIN_EMAIL("login", "email", "Login method selected", "Landing page presented"),
        LOGIN_FACEBOOK("login", "facebook", "Login method selected", "Landing page presented"),
        LOGIN_TWITTER("login", "twitter", "Login method selected", "Landing page presented"),
        STREAM_LOAD("stream_load", "stream_id", "User selects a page", "Stream content is rendered"),
        VIDEO_START_VIDEO("video_start", "video", "Stream cell selected from stream", "Video/GIF begins playing in content view"),
        VIDEO_START_GIF("video_start", "gif", "Stream cell selected from stream", "Video/GIF begins playing in content view"),
        VIDEO_START_POLL("video_start", "poll", "Stream cell selected from stream", "Video/GIF begins playing in content view"),
        VIDEO_AUTO_START_VIDEO("video_auto_start", "video", "Video/GIF asset loaded", "Asset begins playing in stream"),
        VIDEO_AUTO_START_GIF("video_auto_start", "gif", "Video/GIF asset loaded", "Asset begins playing in stream"),
        VIDEO_AUTO_START_POLL("video_auto_start", "poll", "Video/GIF asset loaded", "Asset begins playing in stream"),
        CONTENT_VIEW_LOAD("content_view_load", "", "Stream cell selected from stream", "All related requests finished"),
        STREAM_REFRESH("stream_refresh", "stream_id",
                "User refreshes the page", "Stream content is rendered"),
        SHOW_SPLASH("show_splash", "", "App Launch", "Transition from splash screen to next screen"),
        ;

        String type;
        String subType;
        String startDesc;
        String endDesc;

        Event(String type, String subType, String startDesc, String endDesc) {
            this.type = type;
            this.subType = subType;
            this.startDesc = startDesc;
            this.endDesc = endDesc;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "Event{" +
                    "type='" + type + '\'' +
                    ", subType='" + subType + '\'' +
                    ", startDesc='" + startDesc + '\'' +
                    ", endDesc='" + endDesc + '\'' +
                    '}';
        }
    }

    /**
     * Only the Event is used for equality and hashing
     */
    @VisibleForTesting
    static class TrackKey {

        Event event;
        String eventSubType;

        public TrackKey(final Event event) {
            this.event = event;
            this.eventSubType = event.subType;
        }

        public TrackKey(final Event event, final String subType) {
            this.event = event;
            this.eventSubType = subType;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TrackKey trackKey = (TrackKey) o;

            return event == trackKey.event;
        }

        @Override
        public int hashCode() {
            return event.hashCode();
        }

        @Override
        public String toString() {
            return "TrackKey{" +
                    "event=" + event +
                    ", eventSubType='" + eventSubType + '\'' +
                    '}';
        }
    }

    public static class TrackObject {

        Event event;
        String eventSubType;

        long eventStartTimeNanos;
        long eventEndTimeNanos;

        boolean eventIsInFlight;

        /**
         * The start time is taken here, which is when startTrackingFor runs.
         */
        TrackObject(final TrackKey key) {
            eventStartTimeNanos = System.nanoTime();
            this.event = key.event;
            this.eventSubType = key.eventSubType;
        }

        public Event getEvent() {
            return event;
        }

        public String getEventSubType() {
            return eventSubType;
        }

        public long getElapsedTimeMillis() {
            // Start 1,000,000,000 ns and end 1,250,400,000 ns give 250 ms, because integer
            // division drops the remainder. Before the end is set, the end time is 0 and the
            // result is negative.
            return (eventEndTimeNanos - eventStartTimeNanos) / 1000000L;
        }

        private boolean isEventInFlight() {
            return eventIsInFlight;
        }

        private void eventIsInFlight(boolean eventIsInFlight) {
            this.eventIsInFlight = eventIsInFlight;
        }

        @Override
        public String toString() {
            return "TrackObject{" +
                    "event=" + event +
                    ", eventSubType='" + eventSubType + '\'' +
                    ", eventStartTimeNanos=" + eventStartTimeNanos +
                    ", eventEndTimeNanos=" + eventEndTimeNanos +
                    ", eventIsInFlight=" + eventIsInFlight +
                    '}';
        }
    }

    /**
     * Reporting goes through this object so that sTrackCommand can be replaced in tests.
     */
    @VisibleForTesting
    static class TrackCommand {
        void execute(final TrackObject trackObject) {
            Requests.performanceAnalyticsTrack(trackObject);
        }
    }
}
