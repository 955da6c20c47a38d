// Stand-in for com.tssystems.Libraw, the native LibRaw thumbnail extractor (libraw.so), which cannot
// load on the JVM. It really reads the file: the largest embedded JPEG preview of a TIFF-based RAW
// file (CR2, NEF, NRW, ARW, SR2, SRF, DNG, PEF, ORF, RW2, ERF, 3FR, MEF, MOS, IIQ, KDC, DCR, SRW, ...)
// or of a Fujifilm RAF.
package com.tssystems;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Libraw {

    /** The bytes of the largest embedded JPEG that decodes, or null when the file holds none. */
    public static byte[] getThumbnail(String path) {
        if (path == null) return null;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            List<long[]> candidates = new ArrayList<>();
            byte[] head = new byte[16];
            if (file.length() < 16) return null;
            file.readFully(head);
            if (new String(head, 0, 15, StandardCharsets.ISO_8859_1).equals("FUJIFILMCCD-RAW")) {
                file.seek(84);
                candidates.add(new long[]{file.readInt() & 0xFFFFFFFFL, file.readInt() & 0xFFFFFFFFL});
            } else {
                new Tiff(file, head).collect(candidates);
            }
            candidates.sort((x, y) -> Long.compare(y[1], x[1]));
            for (long[] c : candidates) {
                if (c[1] < 4 || c[1] > Integer.MAX_VALUE || c[0] + c[1] > file.length()) continue;
                byte[] data = new byte[(int) c[1]];
                file.seek(c[0]);
                file.readFully(data);
                if (isJpeg(data)) return data;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isJpeg(byte[] data) {
        if ((data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) return false;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        return bounds.outWidth > 0 && bounds.outHeight > 0;
    }

    /** Walks IFD0 and its chain, the SubIFDs and the EXIF IFD of a TIFF-based file. */
    private static class Tiff {
        private final RandomAccessFile file;
        private final boolean little;
        private final Set<Long> seen = new HashSet<>();

        Tiff(RandomAccessFile file, byte[] head) throws IOException {
            this.file = file;
            if (head[0] == 'I' && head[1] == 'I') little = true;
            else if (head[0] == 'M' && head[1] == 'M') little = false;
            else throw new IOException("not a TIFF-based RAW file");
            // 42 for TIFF, "RO"/"RS" for ORF, 0x55 for RW2.
            int magic = u16(head, 2);
            if (magic != 42 && magic != 0x4F52 && magic != 0x5352 && magic != 0x55) {
                throw new IOException("not a TIFF-based RAW file");
            }
        }

        void collect(List<long[]> candidates) throws IOException {
            file.seek(4);
            walk(u32(), candidates);
        }

        private void walk(long offset, List<long[]> candidates) throws IOException {
            while (offset > 0 && offset + 2 <= file.length() && seen.add(offset) && seen.size() < 64) {
                file.seek(offset);
                int count = u16();
                long jpegOffset = 0, jpegLength = 0, compression = 0;
                long[] strips = null, stripLengths = null;
                List<Long> children = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    file.seek(offset + 2 + 12L * i);
                    int tag = u16(), type = u16();
                    long n = u32();
                    long valuePos = offset + 2 + 12L * i + 8;
                    switch (tag) {
                        case 0x2E: // Panasonic JpgFromRaw
                            candidates.add(new long[]{(n > 4) ? u32() : valuePos, n});
                            break;
                        case 0x103:
                            compression = values(type, n, valuePos)[0];
                            break;
                        case 0x111:
                            strips = values(type, n, valuePos);
                            break;
                        case 0x117:
                            stripLengths = values(type, n, valuePos);
                            break;
                        case 0x14A:
                        case 0x8769:
                            for (long child : values(type, n, valuePos)) children.add(child);
                            break;
                        case 0x201:
                            jpegOffset = values(type, n, valuePos)[0];
                            break;
                        case 0x202:
                            jpegLength = values(type, n, valuePos)[0];
                            break;
                    }
                }
                file.seek(offset + 2 + 12L * count);
                long next = offset + 6 + 12L * count <= file.length() ? u32() : 0;
                if (jpegOffset > 0 && jpegLength > 0) candidates.add(new long[]{jpegOffset, jpegLength});
                if ((compression == 6 || compression == 7) && strips != null && stripLengths != null
                        && strips.length == 1 && stripLengths.length == 1) {
                    candidates.add(new long[]{strips[0], stripLengths[0]});
                }
                for (long child : children) walk(child, candidates);
                offset = next;
            }
        }

        /** The values of an entry of type SHORT, LONG or IFD (inline when they fit in 4 bytes). */
        private long[] values(int type, long n, long valuePos) throws IOException {
            int size = type == 3 ? 2 : 4;
            if (n < 1 || n > 1024 || (type != 3 && type != 4 && type != 13)) return new long[]{0};
            file.seek(valuePos);
            if (n * size > 4) file.seek(u32());
            long[] out = new long[(int) n];
            for (int i = 0; i < n; i++) out[i] = size == 2 ? u16() : u32();
            return out;
        }

        private int u16() throws IOException {
            int a = file.read(), b = file.read();
            return little ? (b << 8) | a : (a << 8) | b;
        }

        private long u32() throws IOException {
            long a = u16(), b = u16();
            return little ? (b << 16) | a : (a << 16) | b;
        }

        private int u16(byte[] d, int at) {
            int a = d[at] & 0xFF, b = d[at + 1] & 0xFF;
            return little ? (b << 8) | a : (a << 8) | b;
        }
    }
}
