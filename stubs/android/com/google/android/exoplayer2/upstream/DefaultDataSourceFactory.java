/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** http(s) goes to the base factory; file and content URIs are read here. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter meter, DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        final DataSource base = baseDataSourceFactory.createDataSource();
        return new StreamDataSource() {
            private boolean remote;

            @Override
            InputStream openStream(DataSpec dataSpec) throws IOException {
                String scheme = dataSpec.uri.getScheme();
                if (scheme == null || "file".equals(scheme)) {
                    return new FileInputStream(dataSpec.uri.getPath());
                }
                if ("content".equals(scheme)) {
                    return context.getContentResolver().openInputStream(dataSpec.uri);
                }
                remote = true;
                base.open(dataSpec);
                return null;
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return remote ? base.read(buffer, offset, readLength) : super.read(buffer, offset, readLength);
            }

            @Override
            public void close() throws IOException {
                if (remote) {
                    base.close();
                }
                super.close();
            }
        };
    }
}
