/*
 * Passes navigation events from publishers to listeners through one shared instance that owns one
 * relay per event kind: room changes, external links, page indexes, deep links, window events,
 * window sections and window groups. Each publish method pushes into its relay. The subscribe and
 * add methods observe on the Android main thread and return a Disposable that the caller disposes
 * to stop listening. The relay type decides what a late subscriber sees: CacheRelay holds one
 * undelivered value, BehaviorRelay replays the latest, PublishRelay drops anything sent earlier,
 * and RoomRelay may load the current window menu on subscription.
 */
package com.daltaro.model.room;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;
import com.daltaro.AppUtils;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.WindowGroup;
import com.daltaro.model.WindowSection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A singleton that relays navigation events between publishers and subscribers.
 */

public class WindowNavigationMediator {

    /**
     * Milliseconds by which subscribeToWindowEvents delays each window change event before
     * delivering it.
     */
    private static final int DELAY_INTERVAL = 500;
    private static final WindowNavigationMediator MEDIATOR_INSTANCE = new WindowNavigationMediator();

    /**
     * Room changes and external links published while nobody listens are kept, latest only, until
     * a listener subscribes.
     */
    private final CacheRelay<Room> roomChangeRelay = CacheRelay.create();
    private final CacheRelay<String> externalLinkRelay = CacheRelay.create();
    private final Relay<Integer> pageChangeRelay = PublishRelay.create();
    /**
     * The deep link relays replay their last route to each new subscriber. clearDeepLinkEvent
     * overwrites it with an empty NavigationObject so that an old route is not handled again.
     */
    private final Relay<NavigationObject> windowDeepLinkRelay = BehaviorRelay.create();
    private final Relay<NavigationObject> roomDeepLinkRelay = BehaviorRelay.create();
    private final Relay<NavigationEvent> windowChangeEventRelay = BehaviorRelay.create();
    private final RoomRelay windowSectionChangeRelay = RoomRelay.create();
    private final Relay<WindowGroup> windowGroupChangeRelay = PublishRelay.create();

    private WindowNavigationMediator() {
    }

    public static WindowNavigationMediator getInstance() {
        return MEDIATOR_INSTANCE;
    }

    public Disposable addRoomChangeListener(final Consumer<Room> listener) {
        return roomChangeRelay
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);
    }

    public void publishRoomChange(@NonNull final Room roomData) {
        roomChangeRelay.accept(roomData);
    }

    public Disposable addExternalLinkListener(final Consumer<String> listener) {
        return externalLinkRelay
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);
    }

    public void publishExternalLink(@NonNull final String externalUrl) {
        externalLinkRelay.accept(externalUrl);
    }

    public Disposable subscribeToPageChanges(final Consumer<Integer> listener) {
        return pageChangeRelay.observeOn(AndroidSchedulers.mainThread()).subscribe(listener);
    }

    public void publishPageChangeEvent(@NonNull final Integer pageIndex) {
        pageChangeRelay.accept(pageIndex);
    }

    /**
     * Returns the raw relay, so its subscribers get no main-thread scheduling and still receive
     * the replayed latest route.
     */
    public Relay<NavigationObject> getWindowDeepLinkRelay() {
        return windowDeepLinkRelay;
    }

    public void publishWindowDeepLink(@NonNull final NavigationObject route) {
        windowDeepLinkRelay.accept(route);
    }

    public Relay<NavigationObject> getRoomDeepLinkRelay() {
        return roomDeepLinkRelay;
    }

    public void publishRoomDeepLink(@NonNull final NavigationObject route) {
        roomDeepLinkRelay.accept(route);
    }

    public void clearDeepLinkEvent() {
        windowDeepLinkRelay.accept(new NavigationObject());
        roomDeepLinkRelay.accept(new NavigationObject());
    }

    /**
     * Because the relay replays its latest event, a new subscriber also gets that event, 500 ms
     * later, on the main thread. clearWindowChangeEvent replaces the stored event with a blank
     * NavigationEvent.
     */
    public Disposable subscribeToWindowEvents(final Consumer<NavigationEvent> listener) {
        return windowChangeEventRelay
                .delay(DELAY_INTERVAL, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);
    }

    public void publishWindowChangeEvent(@NonNull final NavigationEvent navigationEvent) {
        windowChangeEventRelay.accept(navigationEvent);
    }

    public void clearWindowChangeEvent() {
        final NavigationEvent navigationEvent = new NavigationEvent();
        windowChangeEventRelay.accept(navigationEvent);
    }

    public Disposable subscribeToWindowSectionChange(final Consumer<List<WindowSection>> consumer) {
        return windowSectionChangeRelay.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    /**
     * Resets RoomRelay's cached sections to an empty list, so the next subscription loads the
     * window menu again if the pop-up timestamps are not valid.
     */
    public void resetWindowSectionChangeRelay() {
        windowSectionChangeRelay.clearWindowSections();
    }

    public void publishWindowSectionChange(@NonNull final List<WindowSection> windowSections) {
        windowSectionChangeRelay.accept(windowSections);
    }

    public Disposable subscribeToWindowGroupChange(final Consumer<WindowGroup> listener) {
        return windowGroupChangeRelay.observeOn(AndroidSchedulers.mainThread()).subscribe(listener);
    }

    public void publishWindowGroupChange(@NonNull final WindowGroup windowGroup) {
        windowGroupChangeRelay.accept(windowGroup);
    }

    /**
     * Custom RxJava Relay that caches and emits a single item.
     */
    private static final class CacheRelay<T> extends Relay<T> {

        private final PublishRelay<T> relay = PublishRelay.create();

        private T event;

        public static <T> CacheRelay<T> create() {
            return new CacheRelay<>();
        }

        /**
         * Forwards the value at once when an observer is subscribed; otherwise it stores the
         * value, overwriting any earlier one. For example, publishRoomChange(A) followed by
         * publishRoomChange(B) with no listener leaves only B for the next subscriber.
         */
        @Override
        public void accept(final T value) {
            if (hasObservers()) {
                relay.accept(value);
            } else {
                event = value;
            }
        }

        @Override
        public boolean hasObservers() {
            return relay.hasObservers();
        }

        /**
         * Attaches the observer to the inner relay only when that relay has no observer yet. It
         * then emits the stored value once and clears it, so the value is not delivered a second
         * time.
         */
        @Override
        protected void subscribeActual(final Observer<? super T> observer) {
            if (!hasObservers()) {
                relay.subscribe(observer);

                if (event != null) {
                    relay.accept(event);
                    event = null;
                }
            }
        }
    }

    /**
     * Relay of {@link WindowSection}s that, on subscription, emits the current window
     * sections when it holds none and the {@link PopUpMainEventTimestamps} are not valid.
     *
     */
    private static final class RoomRelay extends Relay<List<WindowSection>> {

        /**
         * Holds the sections last loaded on subscription. accept does not update this field, so
         * published lists never affect the load check.
         */
        private final PublishRelay<List<WindowSection>> relay = PublishRelay.create();
        private List<WindowSection> sections;

        public static RoomRelay create() {
            return new RoomRelay();
        }

        @Override
        public void accept(final List<WindowSection> value) {
            relay.accept(value);
        }

        @Override
        public boolean hasObservers() {
            return relay.hasObservers();
        }

        private void clearWindowSections() {
            sections = new ArrayList<>();
        }

        /**
         * After attaching the observer, loads and emits the current window menu when no sections
         * are held and the pop-up timestamps are not valid. That emission reaches every observer
         * of the inner relay, not just the new one. Once a non-empty list is loaded, later
         * subscriptions skip the load until resetWindowSectionChangeRelay is called.
         */
        @Override
        protected void subscribeActual(final Observer<? super List<WindowSection>> observer) {
            relay.subscribe(observer);

            final PopUpMainEventTimestamps timestamps = ComponentFacade.getPopUpTimestamps();

            if (AppUtils.isEmpty(sections) && !timestamps.areTimestampsValid()) {
                sections = WindowGroupStateMachine.getCurrentWindowSection();
                relay.accept(sections);
            }
        }
    }
}
