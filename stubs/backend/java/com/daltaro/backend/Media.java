package com.daltaro.backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Generated media: solid-colour PNG images, MP4 files holding only ftyp + moov/mvhd (so a reader
 * finds a real duration), and a live HLS stream: a master playlist giving its picture size and a
 * media playlist whose media sequence advances with the clock.
 */
final class Media {

    static final int SEGMENT_SECONDS = 2;
    private static final int PLAYLIST_SEGMENTS = 3;
    private static final Pattern VIDEO_SECONDS = Pattern.compile("_(\\d+)s\\.mp4$");

    private final long liveEpoch;

    Media(long liveEpoch) {
        this.liveEpoch = liveEpoch;
    }

    /** A width x height PNG filled with one colour derived from the name. */
    static byte[] png(String name, int width, int height) {
        int hash = name.hashCode();
        int r = 40 + ((hash >>> 16) & 0xff) % 200;
        int g = 40 + ((hash >>> 8) & 0xff) % 200;
        int b = 40 + (hash & 0xff) % 200;
        byte[] raw = new byte[(width * 3 + 1) * height];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) r;
                raw[p++] = (byte) g;
                raw[p++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteBuffer ihdr = ByteBuffer.allocate(13);
        ihdr.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** The duration of the MP4 this server serves at that URL: "_<seconds>s.mp4" ends its name, else 10 s. */
    static long videoMs(String url) {
        Matcher s = VIDEO_SECONDS.matcher(url);
        return s.find() ? Long.parseLong(s.group(1)) * 1000L : 10000L;
    }

    /** An MP4 of only ftyp and moov/mvhd (version 0, timescale 1000) with the given duration. */
    static byte[] mp4(long durationMs) {
        ByteBuffer ftyp = ByteBuffer.allocate(28);
        ftyp.putInt(28).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200)
                .put(ascii("isom")).put(ascii("iso2")).put(ascii("mp41"));

        ByteBuffer mvhd = ByteBuffer.allocate(108);
        mvhd.putInt(108).put(ascii("mvhd"));
        mvhd.putInt(0);          // version 0, flags
        mvhd.putInt(0);          // creation time
        mvhd.putInt(0);          // modification time
        mvhd.putInt(1000);       // timescale
        mvhd.putInt((int) durationMs);
        mvhd.putInt(0x00010000); // rate 1.0
        mvhd.putShort((short) 0x0100); // volume 1.0
        mvhd.put(new byte[10]);  // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            mvhd.putInt(m);
        }
        mvhd.put(new byte[24]);  // pre_defined
        mvhd.putInt(2);          // next track id

        ByteBuffer all = ByteBuffer.allocate(28 + 8 + 108);
        all.put(ftyp.array());
        all.putInt(8 + 108).put(ascii("moov")).put(mvhd.array());
        return all.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** The live master playlist: its one variant is the live playlist, at the stream's picture size. */
    static String liveMaster(int[] size) {
        return "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=" + size[0] + "x" + size[1] + "\nmedia.m3u8\n";
    }

    /** The live playlist: no ENDLIST, the media sequence is the number of segments elapsed. */
    String livePlaylist(long now) {
        long sequence = Math.max(0, (now - liveEpoch) / (SEGMENT_SECONDS * 1000L));
        StringBuilder sb = new StringBuilder();
        sb.append("#EXTM3U\n");
        sb.append("#EXT-X-VERSION:3\n");
        sb.append("#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append('\n');
        sb.append("#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n');
        for (int i = 0; i < PLAYLIST_SEGMENTS; i++) {
            sb.append("#EXTINF:").append(SEGMENT_SECONDS).append(".000,\n");
            sb.append("segment_").append(sequence + i).append(".ts\n");
        }
        return sb.toString();
    }

    /** A tiny MPEG-TS segment: a PAT packet followed by null packets. */
    static byte[] tsSegment(long sequence) {
        byte[] out = new byte[188 * 4];
        for (int p = 0; p < 4; p++) {
            int o = p * 188;
            out[o] = 0x47;
            if (p == 0) {
                // PAT on PID 0: no programs, just a valid header.
                out[o + 1] = 0x40;
                out[o + 2] = 0x00;
                out[o + 3] = (byte) (0x10 | (sequence & 0x0f));
                out[o + 4] = 0x00; // pointer field
                byte[] pat = {0x00, (byte) 0xb0, 0x09, 0x00, 0x01, (byte) 0xc1, 0x00, 0x00};
                System.arraycopy(pat, 0, out, o + 5, pat.length);
                for (int i = o + 5 + pat.length; i < o + 188; i++) {
                    out[i] = (byte) 0xff;
                }
            } else {
                out[o + 1] = 0x1f;
                out[o + 2] = (byte) 0xff;
                out[o + 3] = 0x10;
                for (int i = o + 4; i < o + 188; i++) {
                    out[i] = (byte) 0xff;
                }
            }
        }
        return out;
    }
}
