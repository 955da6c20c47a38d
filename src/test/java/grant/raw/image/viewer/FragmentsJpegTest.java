/*
 * Builds raw DHT payloads by hand and feeds them through JpegHuffmanReader into a Metadata. The
 * test then checks the tables recorded and the error for a marker inside the payload. It also
 * checks the tag names of two JPEG directories and a component's text.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drew.imaging.jpeg.JpegSegmentType;
import com.drew.metadata.Metadata;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import jpeg.metadata.HuffmanTablesDirectory;
import jpeg.metadata.JpegCommentDirectory;
import jpeg.metadata.JpegDirectory;
import jpeg.metadata.JpegHuffmanReader;
import jpeg.metadata.JpegComponent;

/** The JPEG metadata classes: the DHT reader, the directories' tag names, a component's text. */
public class FragmentsJpegTest {

    /** A DHT table: class/destination byte, 16 code counts (the first two given), then the values. */
    static byte[] table(int info, int count1, int count2, int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write keeps only the low eight bits, so 0xFF lands as byte -1 and
        // every count and value must fit 0..255.
        out.write(info);
        out.write(count1);
        out.write(count2);
        // The other fourteen counts are zero, so the values that follow hold only codes of lengths
        // one and two.
        out.write(new byte[14], 0, 14);
        for (int value : values) {
            out.write(value);
        }
        return out.toByteArray();
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    @Test
    public void huffmanReaderDirectoriesAndComponent() throws Exception {
        Metadata metadata = new Metadata();
        JpegHuffmanReader reader = new JpegHuffmanReader();
        assertEquals(Collections.singletonList(JpegSegmentType.DHT), reader.getSegmentTypes());
        // The first table's counts total 3, taking 7, 8 and 9; the second's total 1, so only 0xFF
        // is its value.
        byte[] segment = concat(table(0x00, 1, 2, 7, 8, 9), table(0x13, 1, 0, 0xFF, 0x00));
        reader.readJpegSegments(Collections.singletonList(segment), metadata, JpegSegmentType.DHT);
        HuffmanTablesDirectory tables = metadata.getFirstDirectoryOfType(HuffmanTablesDirectory.class);
        assertEquals(2, tables.getInt(1));
        // Class nibble 0 is expected back as 1 and nibble 1 as 2, while the low nibble 3 of 0x13
        // is the destination.
        assertEquals(1, tables.tables.get(0).tableClass);
        assertArrayEquals(new byte[] {7, 8, 9}, tables.tables.get(0).valueBytes);
        assertEquals(2, tables.tables.get(1).tableClass);
        assertEquals(3, tables.tables.get(1).destinationId);
        assertArrayEquals(new byte[] {(byte) 0xFF}, tables.tables.get(1).valueBytes);

        byte[] markerInside = table(0x01, 2, 0, 0xFF, 0xD8);
        reader.readJpegSegments(Collections.singletonList(markerInside), metadata, JpegSegmentType.DHT);
        // The error lands on the directory already fetched, and the count stays 2, so the payload
        // holding 0xFF 0xD8 adds no table.
        assertEquals("Marker SOI found inside DHT segment", tables.getErrors().iterator().next());
        assertEquals(2, tables.getInt(1));

        JpegDirectory jpeg = new JpegDirectory();
        jpeg.setInt(3, 640);
        assertEquals("JPEG", jpeg.getName());
        assertEquals("Image Width", jpeg.getTagName(3));
        assertEquals("Compression Type", jpeg.getTagName(-3));
        assertEquals("640", jpeg.getDescription(3));
        JpegCommentDirectory comment = new JpegCommentDirectory();
        assertEquals("JPEG Comment", comment.getTagName(0));
        assertEquals("JpegComment", comment.getName());

        // 0x21 splits into horizontal factor 2 from the high nibble and vertical factor 1 from the
        // low nibble.
        assertEquals("Quantization table 1, Sampling factors 2 horiz/1 vert",
                new JpegComponent(1, 0x21, 1).toString());
    }
}
