package export;

/** A language of the language picker: its label and its locale code. */
public class Language {
    public final String name;
    public final String code;

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
