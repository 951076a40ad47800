/*
 * Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer2), which no registry serves in that version.
 * Only what the app calls; there is no renderer: it keeps the player's state and clock.
 */
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what a media file's container gives: an MP4 file's duration from its movie header (mvhd)
 * and its picture size from its track headers (tkhd).
 */
public final class DefaultExtractorsFactory {
    public long readDurationUs(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        for (int body : boxes(buffer, 0, data.length, "mvhd")) {
            int version = buffer.get(body) & 0xff;
            long timescale = buffer.getInt(body + (version == 1 ? 20 : 12)) & 0xffffffffL;
            long duration = version == 1 ? buffer.getLong(body + 24) : buffer.getInt(body + 16) & 0xffffffffL;
            return timescale == 0 ? C.TIME_UNSET : duration * 1000000L / timescale;
        }
        return C.TIME_UNSET;
    }

    /** {width, height} of the first track whose header gives a picture size (16.16 fixed point), else {0, 0}. */
    public int[] readVideoSize(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        for (int body : boxes(buffer, 0, data.length, "tkhd")) {
            int width = body + ((buffer.get(body) & 0xff) == 1 ? 88 : 76);
            int[] size = {buffer.getInt(width) >>> 16, buffer.getInt(width + 4) >>> 16};
            if (size[0] > 0 && size[1] > 0) {
                return size;
            }
        }
        return new int[2];
    }

    /** Body offsets of the boxes of that type, looking into moov and trak boxes; a malformed box ends the walk. */
    private static List<Integer> boxes(ByteBuffer buffer, int start, int end, String wanted) {
        List<Integer> found = new ArrayList<>();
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
                break;
            }
            if ("moov".equals(type) || "trak".equals(type)) {
                found.addAll(boxes(buffer, position + header, (int) (position + size), wanted));
            } else if (wanted.equals(type)) {
                found.add(position + header);
            }
            position += (int) size;
        }
        return found;
    }
}
