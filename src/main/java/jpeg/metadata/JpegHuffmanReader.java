/*
 * Reads Huffman table definitions from JPEG DHT segments into one HuffmanTablesDirectory per
 * Metadata. Each segment is parsed as a run of tables: an info byte giving class and destination,
 * sixteen code counts, then as many value bytes as the counts add up to. readSegmentBytes removes
 * 0xFF 0x00 byte stuffing and ends the segment with an IOException on a real marker.
 */
package jpeg.metadata;

import java.io.IOException;
import java.util.Collections;

import com.drew.imaging.jpeg.JpegSegmentMetadataReader;
import com.drew.imaging.jpeg.JpegSegmentType;
import com.drew.lang.SequentialByteArrayReader;
import com.drew.lang.SequentialReader;
import com.drew.metadata.Metadata;

public class JpegHuffmanReader implements JpegSegmentMetadataReader {

    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        // Only DHT segments are routed to this reader.
        return Collections.singletonList(JpegSegmentType.DHT);
    }

    @Override
    public void readJpegSegments(Iterable<byte[]> segments, Metadata metadata, JpegSegmentType segmentType) {
        for (byte[] segmentBytes : segments) {
            SequentialByteArrayReader reader = new SequentialByteArrayReader(segmentBytes);

            // The directory is looked up for each segment but created only once, so tables from
            // every DHT segment collect in it.
            HuffmanTablesDirectory huffmanDirectory = metadata.getFirstDirectoryOfType(HuffmanTablesDirectory.class);
            if (huffmanDirectory == null) {
                huffmanDirectory = new HuffmanTablesDirectory();
                metadata.addDirectory(huffmanDirectory);
            }

            try {
                while (reader.available() > 0) {
                    byte huffmanTableInfo = reader.getByte();

                    // High nibble 0 maps to 1, 1 maps to 2 and anything else to 3; for example
                    // info byte 0x11 gives type 2 and destination 1.
                    int tableType = (huffmanTableInfo & 0xF0) >> 4;
                    switch (tableType) {
                        case 0:
                            tableType = 1;
                            break;
                        case 1:
                            tableType = 2;
                            break;
                        default:
                            tableType = 3;
                            break;
                    }

                    int destinationId = huffmanTableInfo & 0x0F;

                    // 16 bytes: The number of Huffman codes for each of 16 bit lengths
                    byte[] codeCountBytes = readSegmentBytes(reader, 16);

                    // count the total codes
                    int totalCodes = 0;
                    for (byte codeCountByte : codeCountBytes) {
                        // Masking with 0xff reads each count unsigned, so a byte 0x90 adds 144
                        // rather than -112.
                        totalCodes += (codeCountByte &  0xff);
                    }

                    // Huffman values
                    byte[] valueBytes = readSegmentBytes(reader, totalCodes);

                    huffmanDirectory.tables.add(new HuffmanTablesDirectory.HuffmanTable(tableType, destinationId, codeCountBytes, valueBytes));
                }
            } catch (IOException ex) {
                // A short segment or a marker stops parsing of this segment only; tables already
                // read stay in the directory.
                huffmanDirectory.addError(ex.getMessage());
            }

            // Tag 1 holds the running total across all segments read so far, not this segment's
            // own count.
            huffmanDirectory.setInt(1, huffmanDirectory.tables.size());
        }
    }

    public final byte[] readSegmentBytes(SequentialReader reader, int length) throws IOException
    {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = reader.getByte();

            // b is a signed byte, so it is masked before comparing with 0xFF.
            if ((b & 0x0FF) == 0xFF) {
                byte next = reader.getByte();
                // A 0x00 after 0xFF is stuffing: it is consumed and dropped, so reading two bytes
                // from FF 00 07 yields FF 07.
                if (next != 0) {
                    JpegSegmentType segmentType = null;

                    for (JpegSegmentType type : JpegSegmentType.class.getEnumConstants()) {
                        if (type.byteValue == next) {
                            segmentType = type;
                            break;
                        }
                    }

                    // segmentType stays null when no JpegSegmentType has that byteValue, and the
                    // message then shows null.
                    throw new IOException("Marker " + segmentType + " found inside DHT segment");
                }
            }
            bytes[i] = b;
        }

        return bytes;
    }
}
