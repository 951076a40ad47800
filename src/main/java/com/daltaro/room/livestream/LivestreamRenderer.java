/*
 * Base class for livestream renderers: subclasses supply play, pause and a callback, while the
 * container, view and subscriber hooks default to doing nothing, and isReady defaults to false.
 */
package com.daltaro.room.livestream;

import android.view.ViewGroup;

import com.opentok.android.Subscriber;

public abstract class LivestreamRenderer {

    public abstract void setCallback(RendererCallback callback);
    public abstract void play();
    public abstract void pause();

    public void setContainer(ViewGroup container) {}

    public boolean isReady() {
        return false;
    }

    public void attachView(boolean isLandscape, ViewGroup container, String id) {}

    public Subscriber getSubscriber() {
        return null;
    }

    /**
     * Receives player state changes, video size together with orientation, and error messages.
     */
    public interface RendererCallback {

        void onPlayerState(int state);

        void onVideoSize(int w, int h, boolean isLandscape);

        void onErrorMessage(String message);

    }
}
