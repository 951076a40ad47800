/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Serves a URI from the cache when it holds it; otherwise reads upstream and writes the cache as it goes. */
public final class CacheDataSourceFactory implements DataSource.Factory {
    private final SimpleCache cache;
    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(SimpleCache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource upstream;
            private InputStream cached;
            private OutputStream writing;
            private File file;
            private File partial;
            private Uri uri;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                file = cache.fileFor(uri.toString());
                // This stub serves a cached file whole from its start and ignores the DataSpec
                // position and length, unlike ExoPlayer's CacheDataSource, which reads only the
                // requested range from cached spans.
                if (file.exists()) {
                    cached = new FileInputStream(file);
                    return file.length();
                }
                upstream = upstreamFactory.createDataSource();
                long length = upstream.open(dataSpec);
                partial = new File(file.getPath() + ".part");
                writing = new FileOutputStream(partial);
                return length;
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                if (cached != null) {
                    return cached.read(buffer, offset, readLength);
                }
                int read = upstream.read(buffer, offset, readLength);
                if (read > 0) {
                    writing.write(buffer, offset, read);
                } else if (read == -1 && writing != null) {
                    writing.close();
                    writing = null;
                    if (partial.renameTo(file)) {
                        cache.commit(file);
                    }
                }
                return read;
            }

            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public void close() throws IOException {
                if (cached != null) {
                    cached.close();
                }
                if (upstream != null) {
                    upstream.close();
                }
                // Closing before the end of the stream deletes the partial file here, so nothing
                // of it is kept; ExoPlayer keeps the spans already written.
                if (writing != null) {
                    writing.close();
                    partial.delete();
                }
            }
        };
    }
}
