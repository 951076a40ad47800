// Stand-in for the debug logging library (com.debug.log.DebugLog, also imported as
// com.logging.remote.DebugLog). It is a stand-in: no remote log service exists here, so lines go
// to the device log and are kept in memory for a reader.
package com.debug.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DebugLog {

    private static final String TAG = "DebugLog";
    private static final int MAX_LINES = 500;
    private static final List<String> lines = new ArrayList<>();

    private DebugLog() {
    }

    public static void log(String message) {
        synchronized (lines) {
            if (lines.size() == MAX_LINES) {
                lines.remove(0);
            }
            lines.add(message);
        }
        Log.d(TAG, String.valueOf(message));
    }

    public static List<String> getLines() {
        synchronized (lines) {
            return Collections.unmodifiableList(new ArrayList<>(lines));
        }
    }
}
