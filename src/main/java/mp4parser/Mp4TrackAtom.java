/*
 * Reads per-track media information from MP4 sample-table boxes into the handler's inherited
 * metadata directory. The constructor stores creation time, modification time and language from
 * the context when present. shouldAcceptContainer and shouldAcceptBox limit traversal to minf and
 * stbl and to three leaf boxes. processBox reads each leaf with a sequential reader, using the
 * TrackMediaAtom kind to decide which fields to read and which tags to set. Fields are read
 * strictly in order, so each skip and each discarded read keeps the following fields at their
 * offsets.
 */
package mp4parser;

import java.io.IOException;

import com.drew.imaging.mp4.Mp4Handler;
import com.drew.lang.DateUtil;
import com.drew.lang.SequentialByteArrayReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Context;
import com.drew.metadata.mp4.Mp4Dictionary;
import com.drew.metadata.mp4.media.Mp4HintDirectory;
import com.drew.metadata.mp4.media.Mp4MediaDirectory;
import com.drew.metadata.mp4.media.Mp4SoundDirectory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import directories.TrackMediaAtom;

/**
 * T bounds the directory to an Mp4MediaDirectory subtype, so the shared creation, modification and
 * language tags can be set whatever the track kind.
 */
public abstract class Mp4TrackAtom<T extends Mp4MediaDirectory> extends Mp4Handler<T> {

    /**
     * Each header value is stored only when atomInfo carries it, so a missing value leaves its key
     * unset rather than null.
     */
    public Mp4TrackAtom(Metadata parent, Mp4Context atomInfo) {
        super(parent);

        if (atomInfo.creationTime != null) {
            // The raw header counts are converted to Date values by the epoch helper before
            // storage.
            this.directory.setDate(Mp4MediaDirectory.TAG_CREATION_TIME, DateUtil.get1Jan1904EpochDate(atomInfo.creationTime));
        }
        if (atomInfo.modificationTime != null) {
            this.directory.setDate(Mp4MediaDirectory.TAG_MODIFICATION_TIME, DateUtil.get1Jan1904EpochDate(atomInfo.modificationTime));
        }
        if (atomInfo.language != null) {
            this.directory.setString(Mp4MediaDirectory.TAG_LANGUAGE_CODE, atomInfo.language);
        }
    }

    /**
     * Path of the kind-specific leaf box. It is matched before "stsd" and "stts" in processBox.
     */
    public abstract String getBoxType();

    @Override
    public Mp4Handler<?> processBox(String childBoxPath, byte[] data, long dataStartPosition, Mp4Context atomInfo) throws IOException {
        // Null data skips all parsing and the handler is still returned.
        if (data != null) {
            // A fresh reader per box makes every skip and read count from the first byte of this
            // box's data.
            SequentialByteArrayReader dais = new SequentialByteArrayReader(data);
            long count;
            // The kind-specific path is tested first, so a subclass whose getBoxType returned stsd
            // or stts would take this branch instead of the sample-table ones below.
            if (childBoxPath.equals(getBoxType())) {
                // Reaching this branch requires this to be a TrackMediaAtom, or the cast throws
                // ClassCastException; the same holds in the other two branches.
                TrackMediaAtom track = (TrackMediaAtom) this;
                // Kind picks the directory subtype: 0 Hint, 2 Sound, any value above 3 Video,
                // while 1 and 3 store nothing. Each tag set below relies on this pairing.
                switch (track.kind) {
                    // The first four bytes are skipped, then two 16-bit and two 32-bit fields are
                    // read in order. The setters below store them under the keys noted beside
                    // each read.
                    case 0:
                        // Key: 101
                        dais.skip(4);
                        int maxPduSize = dais.getUInt16();
                        // Key: 102
                        int averagePduSize = dais.getUInt16();

                        // Key: 103
                        long maxBitrate = dais.getUInt32();
                        // 104
                        long averageBitrate = dais.getUInt32();

                        // The 16-bit values fit in an int, while the unsigned 32-bit values can
                        // exceed int's range and are kept as long.
                        track.directory.setInt(Mp4HintDirectory.TAG_MAX_PDU_SIZE, maxPduSize);
                        track.directory.setInt(Mp4HintDirectory.TAG_AVERAGE_PDU_SIZE, averagePduSize);
                        track.directory.setLong(Mp4HintDirectory.TAG_MAX_BITRATE, maxBitrate);
                        track.directory.setLong(Mp4HintDirectory.TAG_AVERAGE_BITRATE, averageBitrate);
                        break;
                    case 1:
                    case 3:
                        break;
                    case 2:
                        dais.skip(4);
                        short balance = dais.getInt16();
                        dais.skip(2);
                        double fraction = (balance & 0xffff) / Math.pow(2, 4);
                        int digit = balance & 0xffff0000;
                        track.directory.setDouble(Mp4SoundDirectory.TAG_SOUND_BALANCE, digit + fraction);
                        break;
                    default:
                        dais.skip(4);
                        // After the four skipped bytes, four unsigned 16-bit values follow:
                        // graphics mode, then the three colour values.
                        int graphicsMode = dais.getUInt16();
                        // The three values are read in order, which fixes their order in the array
                        // stored under key 212.
                        int[] opColor = {dais.getUInt16(), dais.getUInt16(), dais.getUInt16()};
                        track.directory.setIntArray(Mp4VideoDirectory.TAG_OPCOLOR, opColor);
                        track.directory.setInt(Mp4VideoDirectory.TAG_GRAPHICS_MODE, graphicsMode);
                        break;
                }
            } else if (childBoxPath.equals("stsd")) {
                TrackMediaAtom track = (TrackMediaAtom) this;
                switch (track.kind) {
                    case 0:
                    case 1:
                    case 3:
                        break;
                    case 2: {
                        // The values read but not stored still advance the reader, so each later
                        // field is taken from its fixed offset.
                        dais.skip(4);
                        dais.getUInt32();
                        dais.getUInt32();
                        String type = dais.getString(4);
                        dais.skip(6);
                        int dataReferenceIndex = dais.getUInt16();
                        dais.skip(8);
                        int channel = dais.getUInt16();
                        int bitDepth = dais.getInt16();
                        dais.skip(2);
                        dais.skip(2);
                        long sampleRate = dais.getUInt32();
                        // The four-character format code is turned into a readable name through
                        // Mp4Dictionary before storage.
                        track.directory.setString(Mp4SoundDirectory.TAG_AUDIO_FORMAT, Mp4Dictionary.lookup(Mp4SoundDirectory.TAG_AUDIO_FORMAT, type));
                        track.directory.setInt(Mp4SoundDirectory.TAG_NUMBER_OF_CHANNELS, channel);
                        track.directory.setInt(Mp4SoundDirectory.TAG_AUDIO_SAMPLE_SIZE, bitDepth);
                        break;
                    }
                    default: {
                        // As in the sound case, each discarded read keeps width, height,
                        // resolutions, name and depth at their fixed offsets.
                        dais.skip(4);
                        dais.getUInt32();
                        dais.getUInt32();
                        String type = dais.getString(4);
                        dais.skip(6);
                        int dataReferenceIndex = dais.getUInt16();
                        dais.getInt16();
                        dais.getInt16();
                        String vendor = dais.getString(4);
                        dais.getInt32();
                        dais.getInt32();
                        int width = dais.getUInt16();
                        int height = dais.getUInt16();
                        long hRes = dais.getUInt32();
                        long vRes = dais.getUInt32();
                        dais.skip(4);
                        int frameCount = dais.getUInt16();
                        // The compressor name is a fixed 32-byte field; it is trimmed and stored
                        // only when something remains, so an all-blank name leaves the tag unset.
                        String vName = dais.getString(32);
                        int depth = dais.getUInt16();
                        dais.skip(2);

                        track.directory.setString(Mp4VideoDirectory.TAG_COMPRESSION_TYPE, Mp4Dictionary.lookup(Mp4VideoDirectory.TAG_COMPRESSION_TYPE, type));
                        track.directory.setInt(Mp4VideoDirectory.TAG_WIDTH, width);
                        track.directory.setInt(Mp4VideoDirectory.TAG_HEIGHT, height);
                        String vNameTrimed = vName.trim();
                        if (!vNameTrimed.isEmpty()) {
                            track.directory.setString(Mp4VideoDirectory.TAG_COMPRESSOR_NAME, vNameTrimed);
                        }
                        track.directory.setInt(Mp4VideoDirectory.TAG_DEPTH, depth);
                        // 16.16 fixed point: integer part in the high bits, fraction in the low bits
                        double fraction = (hRes & 0xffff) / Math.pow(2, 16);
                        // For hRes 0x00488000 the mask and shift give 0x48 = 72 and the low half
                        // gives 0x8000 / 65536 = 0.5, so 72.5 is stored.
                        long digit = (hRes & ~0xffffL) >> 16;
                        track.directory.setDouble(Mp4VideoDirectory.TAG_HORIZONTAL_RESOLUTION, digit + fraction);
                        // The vertical resolution is split the same way.
                        fraction = (vRes & 0xffff) / Math.pow(2, 16);
                        digit = (vRes & ~0xffffL) >> 16;
                        track.directory.setDouble(Mp4VideoDirectory.TAG_VERTICAL_RESOLUTION, digit + fraction);
                        break;
                    }
                }
            } else if (childBoxPath.equals("stts")) {
                TrackMediaAtom track = (TrackMediaAtom) this;
                switch (track.kind) {
                    case 0:
                    case 1:
                    case 3:
                        break;
                    case 2:
                        // Entries are 8 bytes each, so the count times 8 skips the whole table,
                        // for example 24 bytes for 3 entries; the 8L keeps the product a long.
                        dais.skip(4);
                        dais.skip(dais.getUInt32() * 8L);
                        // The sample rate comes from the track's time scale, not from the table,
                        // and stays unset when no time scale is known.
                        if (atomInfo.timeScale != null) {
                            track.directory.setDouble(Mp4SoundDirectory.TAG_AUDIO_SAMPLE_RATE, atomInfo.timeScale.longValue());
                        }
                        break;
                    default:
                        dais.skip(4);
                        count = dais.getUInt32();

                        float fpsTotal = 0;
                        // Each entry is a 32-bit sample count followed by 4 skipped bytes; only
                        // the counts are summed into fpsTotal.
                        for (int i = 0; i < count; i++) {
                            fpsTotal += dais.getUInt32();
                            dais.skip(4);
                        }
                        if (atomInfo.timeScale != null && atomInfo.duration != null) {
                            // With timeScale 600, duration 6000 and 300 summed samples, 6000 / 300
                            // = 20 and 600 / 20 = 30 frames per time-scale second. With no entries
                            // fpsTotal stays 0, and float division then gives 0 for a positive
                            // duration.
                            float fps = atomInfo.timeScale / (atomInfo.duration / fpsTotal);
                            track.directory.setFloat(Mp4VideoDirectory.TAG_FRAME_RATE, fps);
                        }
                        break;
                }
            }
        }
        return this;
    }

    @Override
    public boolean shouldAcceptBox(String childBoxPath) {
        // Only these three leaf paths ever reach processBox.
        return childBoxPath.equals(getBoxType()) || childBoxPath.equals("stsd") || childBoxPath.equals("stts");
    }

    /**
     * Only minf and stbl are entered, the containers that hold the stsd and stts boxes; every
     * other container is skipped.
     */
    @Override
    public boolean shouldAcceptContainer(String childBoxPath) {
        return childBoxPath.equals("stbl") || childBoxPath.equals("minf");
    }
}
