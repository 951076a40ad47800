/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

/** A media playlist: its segment durations and the tags the app reads. */
public final class HlsMediaPlaylist {
    public final long startTimeUs;
    public final int mediaSequence;
    public final long targetDurationUs;
    public final boolean hasEndTag;
    public final List<Long> segmentDurationsUs;
    public final long durationUs;

    public HlsMediaPlaylist(long startTimeUs, int mediaSequence, long targetDurationUs, boolean hasEndTag,
                            List<Long> segmentDurationsUs) {
        this.startTimeUs = startTimeUs;
        this.mediaSequence = mediaSequence;
        this.targetDurationUs = targetDurationUs;
        this.hasEndTag = hasEndTag;
        this.segmentDurationsUs = segmentDurationsUs;
        long total = 0;
        for (long duration : segmentDurationsUs) {
            total += duration;
        }
        this.durationUs = total;
    }

    public long getEndTimeUs() {
        return startTimeUs + durationUs;
    }
}
