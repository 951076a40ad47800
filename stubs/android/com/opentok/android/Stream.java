/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android), which no registry serves. Only what
 * the app touches; no OpenTok session is ever opened here, so no stream arrives from a server.
 */
package com.opentok.android;

import java.util.Date;

/** A published stream: when it was created and the size of its video. */
public class Stream {
    private final Date creationTime;
    private final int videoWidth;
    private final int videoHeight;

    protected Stream(Date creationTime, int videoWidth, int videoHeight) {
        this.creationTime = creationTime;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
