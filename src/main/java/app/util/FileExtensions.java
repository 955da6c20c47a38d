package app.util;

/**
 * Splits a file name (or the last segment of a path or URI) into base name and extension.
 */
public class FileExtensions {

    /** The text after the last dot, without the dot; "" when there is none. */
    public static String getExtension(String name) {
        String last = name.substring(name.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return dot < 0 ? "" : last.substring(dot + 1);
    }

    /** The last segment without its extension, so ".../media/123" gives "123" and "a.cr2" gives "a". */
    public static String getBaseName(String name) {
        String last = name.substring(name.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return dot < 0 ? last : last.substring(0, dot);
    }
}
