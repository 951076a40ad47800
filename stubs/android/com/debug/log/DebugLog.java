// Stand-in for the debug logging library (com.debug.log.DebugLog, also imported as
// com.logging.remote.DebugLog). It is a stand-in: no remote log service exists here, so lines go
// to the device log only.
package com.debug.log;

import android.util.Log;

public final class DebugLog {

    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
