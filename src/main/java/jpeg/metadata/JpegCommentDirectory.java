/*
 * Metadata-extractor directory for a JPEG comment, kept under tag 0; its display name and tag-name
 * map are fixed, and descriptions come from a generic TagDescriptor bound to this instance.
 */
package jpeg.metadata;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

import java.util.HashMap;

public class JpegCommentDirectory extends Directory
{
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();

    static
    {
        TAG_NAMES.put(0, "JPEG Comment");
    }

    public JpegCommentDirectory()
    {
        setDescriptor(new TagDescriptor<>(this));
    }

    @Override
    public String getName()
    {
        return "JpegComment";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return TAG_NAMES;
    }
}
