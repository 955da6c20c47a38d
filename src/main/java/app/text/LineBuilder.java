package app.text;

public class LineBuilder {

    /** A StringBuilder that already holds the given text. */
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
