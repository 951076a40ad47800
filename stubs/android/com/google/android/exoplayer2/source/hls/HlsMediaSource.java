/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HLS stream: it loads the playlist (the first variant of a master playlist, whose RESOLUTION is
 * the video size), and reloads a live one (no end tag) every target duration, refreshing the
 * timeline and the manifest each time.
 */
public final class HlsMediaSource implements MediaSource {
    /** The picture size a variant's tag gives. */
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean released;
    private HlsMediaPlaylist previous;

    /**
     * eventHandler and eventListener are not stored, so no load event ever reaches them, whereas
     * the library's HLS source reports each playlist and chunk load to that listener on that
     * handler.
     */
    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, final Listener listener) {
        released = false;
        load(listener);
    }

    private void load(final Listener listener) {
        // Release only keeps pending results and reloads from being delivered, and a read already
        // running on this thread still completes, whereas the library cancels its loads on
        // release.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri playlistUri = uri;
                    String text = read(playlistUri);
                    // Only the first variant is ever loaded, and there is no switching between
                    // variants by bandwidth, which the library's HLS source does during playback.
                    String[] variant = firstVariant(text);
                    if (variant != null) {
                        playlistUri = resolve(playlistUri, variant[1]);
                        text = read(playlistUri);
                    }
                    final Matcher resolution = RESOLUTION.matcher(variant == null ? "" : variant[0]);
                    final boolean sized = resolution.find();
                    final HlsMediaPlaylist playlist = follow(previous, parse(text));
                    previous = playlist;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (released) {
                                return;
                            }
                            Timeline.Window window = new Timeline.Window();
                            window.isDynamic = !playlist.hasEndTag;
                            // A live window gets an unset duration here, whereas the library gives
                            // a live window the summed duration of the playlist's segments.
                            window.durationUs = playlist.hasEndTag ? playlist.durationUs : C.TIME_UNSET;
                            if (sized) {
                                window.width = Integer.parseInt(resolution.group(1));
                                window.height = Integer.parseInt(resolution.group(2));
                            }
                            listener.onSourceInfoRefreshed(new Timeline(Collections.singletonList(window)),
                                    new HlsManifest(playlist));
                            if (!playlist.hasEndTag) {
                                main.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!released) {
                                            load(listener);
                                        }
                                    }
                                }, Math.max(1000, playlist.targetDurationUs / 1000));
                            }
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                listener.onSourceError(e instanceof IOException ? (IOException) e : new IOException(e));
                            }
                        }
                    });
                }
            }
        }, "hls-loader").start();
    }

    private String read(Uri playlistUri) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(new DataSpec(playlistUri));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            dataSource.close();
        }
    }

    /** A master playlist's first variant: its EXT-X-STREAM-INF tag and its URI; null for a media playlist. */
    private static String[] firstVariant(String text) {
        String[] lines = text.split("\\r?\\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                return new String[] {lines[i], lines[i + 1].trim()};
            }
        }
        return null;
    }

    private static Uri resolve(Uri base, String reference) {
        Uri ref = Uri.parse(reference);
        if (ref.getScheme() != null) {
            return ref;
        }
        String path = base.toString();
        return Uri.parse(path.substring(0, path.lastIndexOf('/') + 1) + reference);
    }

    /** A reloaded playlist keeps the timeline: it starts where its first segment started before. */
    private static HlsMediaPlaylist follow(HlsMediaPlaylist previous, HlsMediaPlaylist loaded) {
        if (previous == null) {
            return loaded;
        }
        long startTimeUs = previous.startTimeUs;
        for (int i = 0; i < loaded.mediaSequence - previous.mediaSequence; i++) {
            startTimeUs += i < previous.segmentDurationsUs.size() ? previous.segmentDurationsUs.get(i) : loaded.targetDurationUs;
        }
        return new HlsMediaPlaylist(startTimeUs, loaded.mediaSequence, loaded.targetDurationUs, loaded.hasEndTag,
                loaded.segmentDurationsUs);
    }

    static HlsMediaPlaylist parse(String text) throws IOException {
        if (!text.startsWith("#EXTM3U")) {
            throw new IOException("not an HLS playlist");
        }
        int mediaSequence = 0;
        long targetDurationUs = 0;
        boolean hasEndTag = false;
        List<Long> segments = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                mediaSequence = Integer.parseInt(line.substring(22).trim());
            } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                targetDurationUs = Long.parseLong(line.substring(22).trim()) * 1000000L;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                segments.add((long) (Double.parseDouble(comma < 0 ? value : value.substring(0, comma)) * 1000000));
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                hasEndTag = true;
            }
        }
        return new HlsMediaPlaylist(0, mediaSequence, targetDurationUs, hasEndTag, segments);
    }

    @Override
    public void releaseSource() {
        released = true;
    }
}
