package mp4parser;

import java.io.IOException;

import directories.HintDirectory;
import directories.MediaDirectory;
import directories.SoundDirectory;
import directories.TrackMediaAtom;
import directories.VideoDirectory;

import handlers.AtomHandler;

import model.Metadata;

import util.ByteReader;
import util.DateUtil;

/**
 * Base handler for one track. It copies the track's creation date, modification date and language
 * into keys 101, 102 and 104. It then fills kind-specific keys from the leaf boxes it accepts.
 */
public abstract class Mp4TrackAtom<T extends MediaDirectory> extends AtomHandler<T> {

    /**
     * Each header value is stored only when AtomInfo carries it, so a missing value leaves its key
     * unset rather than null.
     */
    public Mp4TrackAtom(Metadata parent, AtomInfo atomInfo) {
        super(parent);

        if (atomInfo.creationTime != null) {
            this.directory.setDate(101, DateUtil.toDate(atomInfo.creationTime));
        }
        if (atomInfo.modificationTime != null) {
            this.directory.setDate(102, DateUtil.toDate(atomInfo.modificationTime));
        }
        if (atomInfo.language != null) {
            this.directory.setString(104, atomInfo.language);
        }
    }

    /**
     * Path of the kind-specific leaf box. It is matched before "stsd" and "stts" in processAtom.
     */
    public abstract String getBoxType();

    @Override
    public AtomHandler<?> processAtom(String childBoxPath, byte[] data, long dataStartPosition, AtomInfo atomInfo) throws IOException {
        if (data != null) {
            ByteReader dais = new ByteReader(data);
            long count;
            if (childBoxPath.equals(getBoxType())) {
                // Every subclass that reaches this point must be a TrackMediaAtom, or this cast
                // throws.
                TrackMediaAtom editBox = (TrackMediaAtom) this;
                // Kind picks the directory subtype: 0 Hint, 2 Sound, any value above 3 Video,
                // while 1 and 3 store nothing. Each directory cast below relies on this pairing.
                switch (editBox.kind) {
                    // The first four bytes are skipped, then four 32-bit fields are read in order.
                    // The setters below store them under the keys noted beside each read.
                    case 0:
                        // Key: 101
                        dais.skip(4);
                        int flags = dais.readInt32();
                        // Key: 102
                        int count2 = dais.readInt32();

                        // Key: 103
                        long mediaTime = dais.readUInt32();
                        // 104
                        long mediaRate = dais.readUInt32();

                        ((HintDirectory) editBox.directory).setInt(101, flags);
                        ((HintDirectory) editBox.directory).setInt(102, count2);
                        ((HintDirectory) editBox.directory).setLong(103, mediaTime);
                        ((HintDirectory) editBox.directory).setLong(104, mediaRate);
                        break;
                    case 1:
                    case 3:
                        break;
                    case 2:
                        dais.skip(4);
                        short mediaCount2 = dais.readInt16();
                        dais.skip(2);
                        // The short is widened with sign extension before masking. So digit is 0
                        // when the value is non-negative and -65536 when its top bit is set. The
                        // low 16 bits divided by 16 give, for example, 0x0030 -> 3.0.
                        double mediaRate2 = (mediaCount2 & 0xffff) / Math.pow(2, 4);
                        int digit = mediaCount2 & 0xffff0000;
                        ((SoundDirectory) editBox.directory).setDouble(305, digit + mediaRate2);
                        break;
                    default:
                        dais.skip(4);
                        int version = dais.readInt32();
                        // The three ints are read in order, which fixes their order in the array
                        // stored under key 212.
                        int[] otherInfo = {dais.readInt32(), dais.readInt32(), dais.readInt32()};
                        ((VideoDirectory) editBox.directory).setIntArray(212, otherInfo);
                        ((VideoDirectory) editBox.directory).setInt(211, version);
                        break;
                }
            } else if (childBoxPath.equals("stsd")) {
                TrackMediaAtom editBox = (TrackMediaAtom) this;
                switch (editBox.kind) {
                    case 0:
                    case 1:
                    case 3:
                        break;
                    case 2: {
                        dais.skip(4);
                        // Reads whose results are not stored still advance the reader. Dropping
                        // any of them shifts every later field in this fixed layout.
                        dais.readUInt32();
                        dais.readUInt32();
                        String type = dais.readString(4);
                        dais.skip(6);
                        int count2 = dais.readInt32();
                        dais.skip(8);
                        int channel = dais.readInt32();
                        int bitDepth = dais.readInt16();
                        dais.skip(2);
                        dais.skip(2);
                        long sampleRate = dais.readUInt32();
                        // The raw four-character code is stored only through the dictionary lookup
                        // for key 301.
                        editBox.directory.setString(301, Mp4Dictionary.lookup(301, type));
                        ((SoundDirectory) editBox.directory).setInt(302, channel);
                        ((SoundDirectory) editBox.directory).setInt(303, bitDepth);
                        break;
                    }
                    default: {
                        dais.skip(4);
                        dais.readUInt32();
                        dais.readUInt32();
                        String type = dais.readString(4);
                        dais.skip(6);
                        int count2 = dais.readInt32();
                        dais.readInt16();
                        dais.readInt16();
                        String vendor = dais.readString(4);
                        dais.readUInt16();
                        dais.readUInt16();
                        int width = dais.readInt32();
                        int height = dais.readInt32();
                        long hRes = dais.readUInt32();
                        long vRes = dais.readUInt32();
                        dais.skip(4);
                        int count3 = dais.readInt32();
                        // The name has a fixed width of 32 bytes. The read must stay 32 long, or
                        // depth is taken from the wrong offset.
                        String vName = dais.readString(32);
                        int depth = dais.readInt32();
                        dais.skip(2);

                        editBox.directory.setString(210, Mp4Dictionary.lookup(210, type));
                        ((VideoDirectory) editBox.directory).setInt(204, width);
                        ((VideoDirectory) editBox.directory).setInt(205, height);
                        // Padding is trimmed, and a name that is blank after trimming leaves key
                        // 208 unset.
                        String vNameTrimed = vName.trim();
                        if (!vNameTrimed.isEmpty()) {
                            ((VideoDirectory) editBox.directory).setString(208, vNameTrimed);
                        }
                        ((VideoDirectory) editBox.directory).setInt(209, depth);
                        // 16.16 fixed point: integer part in the high bits, fraction in the low bits
                        double fraction = (hRes & 0xffff) / Math.pow(2, 4);
                        // Clearing the low 16 bits and shifting leaves the integer part, for
                        // example 0x00480000 -> 72. hRes comes from an unsigned read into a long,
                        // so the shift never brings in a sign.
                        long digit = (hRes & ~0xffffL) >> 16;
                        ((VideoDirectory) editBox.directory).setDouble(206, digit + fraction);
                        fraction = (vRes & 0xffff) / Math.pow(2, 4);
                        digit = (vRes & ~0xffffL) >> 16;
                        ((VideoDirectory) editBox.directory).setDouble(207, digit + fraction);
                        break;
                    }
                }
            } else if (childBoxPath.equals("stts")) {
                TrackMediaAtom editBox = (TrackMediaAtom) this;
                switch (editBox.kind) {
                    case 0:
                    case 1:
                    case 3:
                        break;
                    case 2:
                        dais.skip(4);
                        // Each table entry is 8 bytes, so three entries skip 24 bytes. The 8L
                        // keeps the product in long arithmetic.
                        dais.skip(dais.readUInt32() * 8L);
                        // Key 304 is written only when the timescale is known, and is left unset
                        // otherwise.
                        if (atomInfo.timeScale != null) {
                            ((SoundDirectory) editBox.directory).setDouble(304, atomInfo.timeScale.longValue());
                        }
                        break;
                    default:
                        dais.skip(4);
                        count = dais.readUInt32();

                        // Sums the first 32-bit value of each 8-byte entry and skips the second.
                        float fpsTotal = 0;
                        for (int i = 0; i < count; i++) {
                            fpsTotal += dais.readUInt32();
                            dais.skip(4);
                        }
                        if (atomInfo.timeScale != null && atomInfo.duration != null) {
                            // Example: timeScale 600, duration 6000 and a sum of 250 give 600 / 24
                            // = 25. This is float division, so an empty table (sum 0) with a
                            // positive duration yields 0 instead of throwing.
                            float fps = atomInfo.timeScale / (atomInfo.duration / fpsTotal);
                            ((VideoDirectory) editBox.directory).setFloat(214, fps);
                        }
                        break;
                }
            }
        }
        return this;
    }

    @Override
    public boolean shouldAcceptAtom(String childBoxPath) {
        // Only these three leaf paths ever reach processAtom.
        return childBoxPath.equals(getBoxType()) || childBoxPath.equals("stsd") || childBoxPath.equals("stts");
    }

    @Override
    public boolean shouldAcceptContainer(String childBoxPath) {
        // Descending into "minf" and "stbl" is what lets the nested "stsd" and "stts" boxes arrive
        // here.
        return childBoxPath.equals("stbl") || childBoxPath.equals("minf");
    }
}
