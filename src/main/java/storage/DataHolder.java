package storage;

/**
 * Hand-over slot between the viewer and the editor: the path of the decoded image to edit.
 */
public class DataHolder {
    private static final DataHolder INSTANCE = new DataHolder();

    public String data;

    public static DataHolder getInstance() {
        return INSTANCE;
    }
}
