/*
 * Checks three rules that saving and copying depend on. The first is which characters a file name
 * may not contain. The second is how DocumentFileCreator picks a free name in a tree folder served
 * by DocumentsTestProvider. The third is how FavoritesStore and SavedImagesStore keep ordered URI
 * lists without duplicates. Persistence is shown by building a new store for each read, as a later
 * run would.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.export.FavoritesStore;
import app.export.FileNameValidator;
import app.export.SavedImagesStore;
import app.picker.DocumentFileCreator;

/** The rules saving and copying rest on: file names, unique names in a folder, the stored lists. */
@RunWith(RobolectricTestRunner.class)
public class ExportRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Every store shares the application context, so a store built later reads what earlier ones
     * wrote.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri a = Uri.parse("content://media/external/images/media/1");
    private final Uri b = Uri.parse("content://media/external/images/media/2");

    @Test
    public void fileNamesRefuseOnlyTheCharactersFoldersCannotHold() {
        // Spaces, parentheses, dots, accented letters, hyphens and plus signs are all accepted.
        for (String name : new String[]{"IMG_0001", "Holiday 2024 (2)", "été.v2", "a-b+c"}) {
            assertFalse(name, FileNameValidator.containsInvalidCharacters(name));
        }
        // Each of these holds one refused character: backslash, slash, colon, asterisk, question
        // mark, double quote, angle bracket, pipe, tab or newline.
        for (String name : new String[]{"a\\b", "a/b", "a:b", "a*", "a?", "\"a\"", "<a", "a>", "a|b", "a\tb", "a\nb"}) {
            assertTrue(name, FileNameValidator.containsInvalidCharacters(name));
        }
    }

    @Test
    public void newFilesTakeTheFirstFreeNumberedName() throws Exception {
        DocumentsTestProvider docs = DocumentsTestProvider.install(tmp.newFolder());
        String tree = docs.tree("Out").toString();
        // Three JPEG creations give photo.jpeg, photo(1).jpeg and photo(2).jpeg. The PNG still
        // gets the plain name, because numbering counts only names with the same extension.
        for (int i = 0; i < 3; i++) DocumentFileCreator.createUniqueFile(context, "photo", ".jpeg", tree);
        DocumentFileCreator.createUniqueFile(context, "photo", ".png", tree);
        String[] names = docs.file("Out").list();
        Arrays.sort(names);
        // '(' sorts before '.', so the numbered names come before photo.jpeg.
        assertEquals(Arrays.asList("photo(1).jpeg", "photo(2).jpeg", "photo.jpeg", "photo.png"), Arrays.asList(names));
    }

    @Test
    public void favouritesAndSavedOutputsKeepTheirListsAcrossRunsInOrderWithoutDuplicates() {
        FavoritesStore favorites = new FavoritesStore(context);
        favorites.addFavorite(b);
        favorites.addFavorite(a);
        // Adding b again keeps its first position, and Uri.EMPTY is not stored.
        favorites.addFavorite(b);
        favorites.addFavorite(Uri.EMPTY);
        FavoritesStore nextRun = new FavoritesStore(context);
        assertEquals(list(b, a), nextRun.getFavorites());
        assertTrue(nextRun.isFavorite(a));
        nextRun.removeFavorite(b);
        assertEquals(list(a), new FavoritesStore(context).getFavorites());
        assertFalse(new FavoritesStore(context).isFavorite(b));

        SavedImagesStore saved = new SavedImagesStore(context);
        saved.addSavedImage(a);
        saved.addSavedImage(b);
        saved.addSavedImage(a);
        // A null URI is not stored, and the repeated a keeps its first position.
        saved.addSavedImage(null);
        assertEquals(list(a, b), new SavedImagesStore(context).getSavedImages());
        saved.removeSavedImage(a);
        saved.removeSavedImage(b);
        assertTrue(new SavedImagesStore(context).getSavedImages().isEmpty());
    }

    /**
     * The stores return strings, so the expected URIs are converted before comparing.
     */
    private static List<String> list(Uri... uris) {
        String[] strings = new String[uris.length];
        for (int i = 0; i < uris.length; i++) strings[i] = uris[i].toString();
        return Arrays.asList(strings);
    }
}
