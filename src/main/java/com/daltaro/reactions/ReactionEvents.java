/*
 * Keeps a process-wide registry of reaction event streams, keyed by int, and of subscriptions,
 * grouped by owner object. subscribe gets or creates the stream for a key and files the new
 * subscription under its owner. unsubscribe disposes everything filed under that owner in one
 * step. Both maps are static, so all callers share them for the life of the process.
 */
package com.daltaro.reactions;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.daltaro.model.ContentReaction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public final class ReactionEvents {
    /**
     * One subject per event key. It is created on first use and kept from then on, so later
     * subscribers to the same key share it.
     */
    private static SparseArray<PublishSubject<ContentReaction>> subjects = new SparseArray<>();
    /**
     * A HashMap keyed by the owner, so lookups use the owner's equals and hashCode. Each owner
     * stays referenced here until unsubscribe removes it.
     */
    private static Map<Object, CompositeDisposable> disposablesByOwner = new HashMap<>();

    @NonNull
    private static PublishSubject<ContentReaction> eventFor(int eventKey) {
        // Get-or-create: a key seen for the first time gets a new subject, and any later call
        // returns the stored one.
        PublishSubject<ContentReaction> event = subjects.get(eventKey);
        if (event == null) {
            event = PublishSubject.create();
            event.subscribeOn(AndroidSchedulers.mainThread());
            subjects.put(eventKey, event);
        }
        return event;
    }

    @NonNull
    private static DisposableContainer disposablesFor(@NonNull Object owner) {
        // The first subscribe for an owner creates its container, and later ones for the same
        // owner add to it.
        CompositeDisposable disposables = disposablesByOwner.get(owner);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            disposablesByOwner.put(owner, disposables);
        }
        return disposables;
    }

    /**
     * Subscribes the consumer to the event with the given key; the subscription is kept with the owner's other ones.
     */
    public static void subscribe(int eventKey, @NonNull Object owner, @NonNull Consumer<ContentReaction> consumer) {
        Disposable disposable = eventFor(eventKey).subscribe(consumer);
        disposablesFor(owner).add(disposable);
    }

    /**
     * Disposes all subscriptions kept with the owner and forgets the owner.
     */
    public static void unsubscribe(@NonNull Object owner) {
        // The entry is removed before disposing, so a later subscribe with the same owner starts a
        // new container. An owner that never subscribed gives null, and nothing happens.
        CompositeDisposable disposables = disposablesByOwner.remove(owner);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
