/*
 * Drives TrackMediaAtom over hand-built media header, stsd and stts payloads for three handlers,
 * then reads the keys each one wrote. All three handlers share one Metadata and one Mp4Context.
 * The constructor's third argument is expected to route output to the sound, video or hint
 * directory for 2, 4 and 0. The context is changed before the video handler is made, so that
 * handler sees time scale 600 and duration 6000.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Context;
import com.drew.metadata.mp4.media.Mp4HintDirectory;
import com.drew.metadata.mp4.media.Mp4SoundDirectory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import directories.TrackMediaAtom;

/** The MP4 track handler reading media header, stsd and stts boxes. */
public class FragmentsMp4Test {

    /**
     * Copies only the bytes written so far, so an oversized buffer such as allocate(128) is
     * trimmed to the payload.
     */
    static byte[] box(ByteBuffer buffer) {
        return java.util.Arrays.copyOf(buffer.array(), buffer.position());
    }

    /** Full-box header, entry count 1, then a sample entry: size, format, reserved, data reference index. */
    static ByteBuffer sampleEntry(String format) {
        // ByteBuffer writes big-endian by default, the byte order these boxes use.
        return ByteBuffer.allocate(128).putInt(0).putInt(1).putInt(100)
                .put(format.getBytes(StandardCharsets.US_ASCII)).put(new byte[6]).putShort((short) 1);
    }

    @Test
    public void trackHandlerFillsSoundVideoAndHintKeys() throws Exception {
        Metadata metadata = new Metadata();
        Mp4Context context = new Mp4Context();
        context.timeScale = 44100L;
        context.language = "eng";
        TrackMediaAtom sound = new TrackMediaAtom(metadata, context, 2);
        assertTrue(sound.shouldAcceptBox("smhd") && sound.shouldAcceptBox("stsd") && sound.shouldAcceptContainer("minf"));
        // Version and flags, then balance 0x30 and a reserved short; 48 is expected back as 3.0,
        // that is 48 / 16.
        sound.processBox("smhd", box(ByteBuffer.allocate(8).putInt(0).putShort((short) 0x30).putShort((short) 0)), 0, context);
        // After the sample entry come eight reserved bytes, channels 2, and sample size 16. Then
        // four zero bytes and the rate 44100 in 16.16 fixed point, read back as 44100.0.
        sound.processBox("stsd", box(sampleEntry("mp4a").put(new byte[8]).putShort((short) 2).putShort((short) 16)
                .putInt(0).putInt(44100 << 16)), 0, context);
        sound.processBox("stts", box(ByteBuffer.allocate(16).putInt(0).putInt(1).putInt(10).putInt(1024)), 0, context);
        Mp4SoundDirectory soundKeys = metadata.getFirstDirectoryOfType(Mp4SoundDirectory.class);
        assertEquals("eng", soundKeys.getString(104));
        assertEquals(3.0, soundKeys.getDouble(305), 0);
        // The mp4a format is expected to resolve to a known compression name.
        assertNotEquals("Unknown", soundKeys.getString(301));
        assertEquals(2, soundKeys.getInt(302));
        assertEquals(16, soundKeys.getInt(303));
        assertEquals(44100.0, soundKeys.getDouble(304), 0);

        context.timeScale = 600L;
        context.duration = 6000L;
        TrackMediaAtom video = new TrackMediaAtom(metadata, context, 4);
        video.processBox("vmhd", box(ByteBuffer.allocate(12).putInt(0).putShort((short) 0x40)
                .putShort((short) 1).putShort((short) 2).putShort((short) 3)), 0, context);
        byte[] name = new byte[32];
        System.arraycopy("H264".getBytes(StandardCharsets.US_ASCII), 0, name, 0, 4);
        // After version, revision and vendor come two quality ints, width 640 and height 480. Then
        // resolutions 0x480000 = 72.0 and 0x488000 = 72.5 in 16.16, data size and frame count.
        // Last come a zero-padded 32-byte compressor name, depth 24 and color table id -1.
        video.processBox("stsd", box(sampleEntry("avc1").putShort((short) 0).putShort((short) 0)
                .put("appl".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0)
                .putShort((short) 640).putShort((short) 480).putInt(0x480000).putInt(0x488000).putInt(0)
                .putShort((short) 1).put(name).putShort((short) 24).putShort((short) -1)), 0, context);
        video.processBox("stts", box(ByteBuffer.allocate(16).putInt(0).putInt(1).putInt(250).putInt(24)), 0, context);
        Mp4VideoDirectory videoKeys = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
        assertEquals(0x40, videoKeys.getInt(211));
        assertArrayEquals(new int[] {1, 2, 3}, videoKeys.getIntArray(212));
        assertEquals(640, videoKeys.getInt(204));
        assertEquals(480, videoKeys.getInt(205));
        assertEquals(72.0, videoKeys.getDouble(206), 0);
        assertEquals(72.5, videoKeys.getDouble(207), 0);
        assertEquals("H264", videoKeys.getString(208));
        assertEquals(24, videoKeys.getInt(209));
        assertNotEquals("Unknown", videoKeys.getString(210));
        // 25.0 matches both 600 / 24 and 250 samples over 6000 / 600 = 10 seconds.
        assertEquals(25.0f, videoKeys.getFloat(214), 0);

        TrackMediaAtom hint = new TrackMediaAtom(metadata, context, 0);
        // Version and flags, maximum and average PDU sizes as shorts, then maximum and average
        // bitrates as ints.
        hint.processBox("hmhd", box(ByteBuffer.allocate(16).putInt(0).putShort((short) 1500).putShort((short) 1000)
                .putInt(80000).putInt(64000)), 0, context);
        Mp4HintDirectory hintKeys = metadata.getFirstDirectoryOfType(Mp4HintDirectory.class);
        assertEquals(1500, hintKeys.getInt(101));
        assertEquals(1000, hintKeys.getInt(102));
        assertEquals(80000, hintKeys.getLong(103));
        assertEquals(64000, hintKeys.getLong(104));
    }
}
