/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/** A folder of whole cached files, named by their key and kept within the evictor's size. */
public final class SimpleCache {
    private final File directory;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File directory, LeastRecentlyUsedCacheEvictor evictor) {
        this.directory = directory;
        this.evictor = evictor;
    }

    File fileFor(String key) {
        directory.mkdirs();
        return new File(directory, Integer.toHexString(key.hashCode()) + ".exo");
    }

    void commit(File file) {
        file.setLastModified(System.currentTimeMillis());
        evictor.evict(directory);
    }
}
