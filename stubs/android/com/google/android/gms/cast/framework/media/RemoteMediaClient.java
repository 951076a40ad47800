/*
 * Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework). The served
 * framework needs Google Play services and AndroidX, which this app (support library 28) cannot
 * run, so this plain stand-in has only the members the app calls. No Cast device is ever found
 * here: there is never a session, so the app keeps to its own no-session path.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

/**
 * Would control playback on the receiver of a connected session. No session ever connects here,
 * so no client is ever handed out and these do nothing.
 */
public class RemoteMediaClient {
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
    }

    public void stop() {
    }

    public long getApproximateStreamPosition() {
        return 0;
    }
}
