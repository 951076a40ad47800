/*
 * Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework). The served
 * framework needs Google Play services and AndroidX, which this app (support library 28) cannot
 * run, so this plain stand-in has only the members the app calls. No Cast device is ever found
 * here: there is never a session, so the app keeps to its own no-session path.
 */
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;

/** Controls playback on the receiver of a connected session: what is loaded, and its clock. */
public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private boolean playing;
    private long basePositionMs;
    private long baseClockMs;

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        this.playing = autoplay;
        this.basePositionMs = playPosition;
        this.baseClockMs = SystemClock.uptimeMillis();
    }

    public void stop() {
        basePositionMs = getApproximateStreamPosition();
        mediaInfo = null;
        playing = false;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isPlaying() {
        return mediaInfo != null && playing;
    }

    public long getApproximateStreamPosition() {
        return isPlaying() ? basePositionMs + SystemClock.uptimeMillis() - baseClockMs : basePositionMs;
    }
}
