package app.state;

import java.util.ArrayList;
import java.util.List;

import app.model.Album;
import app.model.ImageItem;

/**
 * Process-wide state shared by the screens: the selection, the last scan, the albums, the URIs
 * deleted in the viewer, the grid's scroll position and the refresh flags.
 */
public class AppState {
    private static final AppState INSTANCE = new AppState();

    public int scrollPosition = -1;
    public ArrayList<String> selectedUris = new ArrayList<>();
    public List<ImageItem> images = new ArrayList<>();
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<Album> albums = new ArrayList<>();
    public ArrayList<String> deletedUris = new ArrayList<>();
    public boolean deleted = false;
    public boolean favoritesChanged = false;
    public boolean needsRefresh = false;
    public boolean showRating = true;

    public static AppState getInstance() {
        return INSTANCE;
    }
}
