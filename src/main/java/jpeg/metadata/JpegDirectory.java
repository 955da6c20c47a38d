/*
 * Metadata-extractor directory for JPEG frame properties, naming tags -3, 0, 1, 3 and 5 to 9
 * through getTagNameMap, with descriptions from a generic TagDescriptor.
 */
package jpeg.metadata;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

import java.util.HashMap;

public class JpegDirectory extends Directory
{
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();
    /**
     * The static block fills the map once when the class loads, and every instance returns that
     * same map.
     */
    static
    {
        TAG_NAMES.put(-3, "Compression Type");
        TAG_NAMES.put(0, "Data Precision");
        TAG_NAMES.put(3, "Image Width");
        TAG_NAMES.put(1, "Image Height");
        TAG_NAMES.put(5, "Number of Components");
        TAG_NAMES.put(6, "Component 1");
        TAG_NAMES.put(7, "Component 2");
        TAG_NAMES.put(8, "Component 3");
        TAG_NAMES.put(9, "Component 4");
    }

    public JpegDirectory()
    {
        setDescriptor(new TagDescriptor<>(this));
    }

    @Override
    public String getName()
    {
        return "JPEG";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return TAG_NAMES;
    }
}
