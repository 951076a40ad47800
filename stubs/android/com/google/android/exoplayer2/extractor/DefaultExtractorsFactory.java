/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;

import java.nio.ByteBuffer;

/** Reads a media file's duration from its container: the movie header (mvhd) of an MP4 file. */
public final class DefaultExtractorsFactory {
    public long readDurationUs(byte[] data) {
        return findMvhd(ByteBuffer.wrap(data), 0, data.length);
    }

    private static long findMvhd(ByteBuffer buffer, int start, int end) {
        int position = start;
        while (position + 8 <= end) {
            long size = buffer.getInt(position) & 0xffffffffL;
            String type = new String(new byte[] {buffer.get(position + 4), buffer.get(position + 5),
                    buffer.get(position + 6), buffer.get(position + 7)});
            int header = 8;
            if (size == 1 && position + 16 <= end) {
                size = buffer.getLong(position + 8);
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header || position + size > end) {
                return C.TIME_UNSET;
            }
            if ("moov".equals(type)) {
                return findMvhd(buffer, position + header, (int) (position + size));
            }
            if ("mvhd".equals(type)) {
                int body = position + header;
                int version = buffer.get(body) & 0xff;
                long timescale = buffer.getInt(body + (version == 1 ? 20 : 12)) & 0xffffffffL;
                long duration = version == 1 ? buffer.getLong(body + 24) : buffer.getInt(body + 16) & 0xffffffffL;
                return timescale == 0 ? C.TIME_UNSET : duration * 1000000L / timescale;
            }
            position += (int) size;
        }
        return C.TIME_UNSET;
    }
}
