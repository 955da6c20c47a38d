package text;

public class Strings {

    /** The value followed by the suffix; a null value counts as empty. */
    public static String orDefault(String value, String suffix) {
        return (value == null ? "" : value) + suffix;
    }
}
