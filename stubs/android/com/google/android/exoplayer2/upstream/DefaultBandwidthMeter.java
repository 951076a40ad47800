/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.upstream;

/** Counts the bytes its data sources transfer. */
public final class DefaultBandwidthMeter {
    private long bytesTransferred;

    synchronized void onBytesTransferred(int bytes) {
        bytesTransferred += bytes;
    }

    public synchronized long getBytesTransferred() {
        return bytesTransferred;
    }
}
