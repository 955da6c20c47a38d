package settings;

/**
 * The name the editor's save dialog proposes for the edited image.
 */
public class SaveSettings {
    private static final SaveSettings INSTANCE = new SaveSettings();

    public String target;

    public static SaveSettings getInstance() {
        return INSTANCE;
    }
}
