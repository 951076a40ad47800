/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2;

import java.util.Collections;
import java.util.List;

/** The windows a source can play, each with its duration (C.TIME_UNSET while unknown or live). */
public class Timeline {
    public static final Timeline EMPTY = new Timeline(Collections.<Window>emptyList());

    public static final class Window {
        public long durationUs = C.TIME_UNSET;
        public boolean isDynamic;
        /** The picture size the media gives (0 when it gives none); the player tells it to its video listener. */
        public int width;
        public int height;

        public long getDurationMs() {
            return durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs / 1000;
        }
    }

    private final List<Window> windows;

    public Timeline(List<Window> windows) {
        this.windows = windows;
    }

    public int getWindowCount() {
        return windows.size();
    }

    public boolean isEmpty() {
        return windows.isEmpty();
    }

    public Window getWindow(int windowIndex, Window window) {
        Window w = windows.get(windowIndex);
        window.durationUs = w.durationUs;
        window.isDynamic = w.isDynamic;
        window.width = w.width;
        window.height = w.height;
        return window;
    }

    List<Window> windows() {
        return windows;
    }
}
