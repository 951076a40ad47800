/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Loads a URI on a worker thread and hands the result to the main thread, as the real loaders do. */
abstract class Loader {
    interface Load {
        Timeline run() throws IOException;
    }

    /**
     * Results always come back on the main thread here, whereas the library's Loader delivers them
     * on the thread that started the load.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean released;

    static byte[] readAll(DataSource.Factory factory, Uri uri) throws IOException {
        DataSource dataSource = factory.createDataSource();
        try {
            dataSource.open(new DataSpec(uri));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            dataSource.close();
        }
    }

    void start(final MediaSource.Listener listener, final Load load) {
        released = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Timeline timeline = load.run();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                listener.onSourceInfoRefreshed(timeline, null);
                            }
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
                                onError(error);
                                listener.onSourceError(error);
                            }
                        }
                    });
                }
            }
        }, "loader").start();
    }

    void onError(IOException error) {
    }

    /**
     * Release only stops results from being delivered, and the worker thread still runs its read
     * to the end, whereas the library's Loader cancels the load in progress.
     */
    void release() {
        released = true;
    }
}
