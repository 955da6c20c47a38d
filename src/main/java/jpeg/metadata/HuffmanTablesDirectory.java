/*
 * Defines a metadata-extractor Directory for a JPEG's Huffman tables. Parsed tables go into the
 * tables list, while tag 1 is named through the shared static map so the library's TagDescriptor
 * can label it.
 */
package jpeg.metadata;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Huffman tables of a JPEG's DHT segments; tag 1 holds their count.
 */
public class HuffmanTablesDirectory extends Directory
{
    /**
     * Static and shared by every instance; getTagNameMap returns this same map.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();

    static
    {
        TAG_NAMES.put(1, "Number of Tables");
    }

    /**
     * Starts empty and callers add tables to it. Nothing here keeps it in step with tag 1.
     */
    public final List<HuffmanTable> tables = new ArrayList<>();

    public HuffmanTablesDirectory()
    {
        setDescriptor(new TagDescriptor<>(this));
    }

    @Override
    public String getName()
    {
        return "Huffman";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return TAG_NAMES;
    }

    /**
     * tableClass: 1 DC, 2 AC, 3 unknown.
     */
    public static class HuffmanTable
    {
        public final int tableClass;
        public final int destinationId;
        /**
         * The arrays are stored as passed, not copied, so later changes by the caller show
         * through.
         */
        public final byte[] lengthBytes;
        public final byte[] valueBytes;

        public HuffmanTable(int tableClass, int destinationId, byte[] lengthBytes, byte[] valueBytes)
        {
            this.tableClass = tableClass;
            this.destinationId = destinationId;
            this.lengthBytes = lengthBytes;
            this.valueBytes = valueBytes;
        }
    }
}
