/*
 * Drives the RAW viewer end to end under Robolectric with native graphics. Each test puts files
 * into a MediaStoreProvider rooted in a fresh temporary folder, then launches MainActivity,
 * AlbumListActivity or RawImageViewerActivity. It then polls with waitFor until a preview or a
 * dialog appears. open() is the common way into the viewer and clears the recorded dialogs first,
 * so showsPreview, assertShown and pressOk only see what that launch produced. The helpers are
 * static and package-visible.
 */
package grant.raw.image.viewer;

import static grant.raw.image.viewer.RawFiles.jpeg;
import static grant.raw.image.viewer.RawLoadersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FolderAdapter;
import app.export.FavoritesStore;

/** A RAW file in the grids and full screen, from the app and from other apps, its dialogs, Info and Share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RawViewerTest {
    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards, so files added in
     * one test never appear in another test's MediaStore.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set anew in setUp before every test; each test adds its files here and works with the
     * returned content Uri.
     */
    private MediaStoreProvider store;

    @Before
    public void setUp() throws Exception {
        store = MediaStoreProvider.install(tmp.newFolder());
        // Granted before any activity is built, so every screen under test starts with media read
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** The image view shows the embedded preview (the test JPEGs are red-orange). */
    static boolean showsPreview(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A missing drawable or a non-bitmap drawable counts as no preview.
        if (!(drawable instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel's red channel is sampled, and a value above 150 marks the
        // red-orange test JPEG; for a 160 by 120 bitmap that is pixel (80, 60).
        return Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) > 150;
    }

    static RawImageViewerActivity open(Intent intent) throws Exception {
        // Makes the intent target the viewer whatever action, data or extras it carries, so VIEW,
        // SEND and started intents all build the same activity.
        intent.setClass(RuntimeEnvironment.getApplication(), RawImageViewerActivity.class);
        // Clears the dialogs recorded so far, so the wait below and a later pressOk cannot match a
        // dialog left from an earlier open in the same test.
        ShadowAlertDialog.reset();
        RawImageViewerActivity viewer = Robolectric.buildActivity(RawImageViewerActivity.class, intent).setup().get();
        // Returns once either outcome appears: the preview in the image view, or a showing alert
        // dialog; the caller then checks which one it was.
        waitFor(() -> showsPreview(viewer.findViewById(R.id.image))
                || (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        return viewer;
    }

    /**
     * A shown file means all three at once: the preview drawn, the title equal to the given name,
     * and the menu bar visible.
     */
    static void assertShown(RawImageViewerActivity viewer, String name) {
        assertTrue(showsPreview(viewer.findViewById(R.id.image)));
        assertEquals(name, ((TextView) viewer.findViewById(R.id.page_title)).getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.menu_bar).getVisibility());
    }

    static void pressOk(String expectedMessage, Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Matches by substring, so expectedMessage may be one part of a longer message, such as a
        // list of formats.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(expectedMessage));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, after which the activity must be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rawThumbnailsFillThePicturesAndAlbumGridsAndATapOpensItFullScreen() throws Exception {
        // The file lies in bucket Camera with modified time 10, and its content is built from two
        // JPEGs of 40 by 30 and 160 by 120.
        Uri uri = store.add("IMG_1.CR2", "Camera", 10, RawFiles.tiff(jpeg(40, 30), jpeg(160, 120)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the inner grid out to the code after the wait.
        RecyclerView[] grid = new RecyclerView[1];
        // Polls until the first folder card is bound, its inner image list has a child, and that
        // child shows the preview; a null at any step just makes this poll return false.
        waitFor(() -> {
            RecyclerView cards = main.gridFragment.recyclerView;
            RecyclerView.ViewHolder card = cards == null ? null : cards.findViewHolderForAdapterPosition(0);
            grid[0] = card == null ? null : ((FolderAdapter.FolderViewHolder) card).list;
            return grid[0] != null && grid[0].getChildCount() > 0 && showsPreview(grid[0].getChildAt(0).findViewById(R.id.image));
        });
        // Tapping the cell starts an activity instead of showing the image in place; open() then
        // builds a real viewer from that started intent.
        grid[0].getChildAt(0).findViewById(R.id.image).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The URI travels as a string extra under TAG_IMAGE_URI_PATH, not as the intent's data.
        assertEquals(uri.toString(), started.getStringExtra("TAG_IMAGE_URI_PATH"));
        RawImageViewerActivity viewer = open(started);
        // The expected title is whatever name MainActivity put in TAG_IMAGE_NAME.
        assertShown(viewer, started.getStringExtra("TAG_IMAGE_NAME"));

        ImageView heart = viewer.findViewById(R.id.favorite);
        heart.performClick();
        // Each poll reads a fresh FavoritesStore, so the wait ends only once the favourite is
        // stored, not merely when the icon changes.
        waitFor(() -> new FavoritesStore(viewer).isFavorite(uri));
        // Comparing constant states matches two drawable instances loaded from the same resource.
        assertEquals(viewer.getDrawable(R.drawable.favorite_true).getConstantState(), heart.getDrawable().getConstantState());
        viewer.findViewById(R.id.back_button).performClick();
        // Back finishes the viewer while main stays alive for the album check below.
        waitFor(viewer::isFinishing);

        ArrayList<String> album = new ArrayList<>(List.of(uri.toString()));
        // The album screen receives its images as an ArrayList of URI strings in ALBUM_IMAGE_LIST
        // and the album name in ALBUM_IMAGE.
        Intent intent = new Intent(main, AlbumListActivity.class).putExtra("ALBUM_IMAGE_LIST", album).putExtra("ALBUM_IMAGE", "Camera");
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        waitFor(() -> albums.imageList.getChildCount() > 0 && showsPreview(albums.imageList.getChildAt(0).findViewById(R.id.image)));
    }

    @Test
    public void otherAppsOpenRawFilesWithViewOrSend() throws Exception {
        Uri raf = store.add("DSCF1.RAF", "Download", 10, RawFiles.raf(jpeg(120, 80)));
        // A VIEW intent from another app carries the file as its data URI.
        RawImageViewerActivity viewer = open(new Intent(Intent.ACTION_VIEW, raf));
        assertShown(viewer, "DSCF1.RAF");
        // INVISIBLE, not GONE, is what is checked: the heart keeps its space in the bar but is
        // hidden when the file comes from outside.
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.favorite).getVisibility());

        Uri orf = store.add("P1.orf", "Download", 20, RawFiles.tiff("IIRO", jpeg(40, 30), jpeg(120, 90)));
        // This VIEW intent has no data URI; the file arrives only in its ClipData, under an empty
        // label.
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setClipData(ClipData.newRawUri("", orf));
        assertShown(open(view), "P1.orf");

        Uri nef = store.add("DSC_2.NEF", "Download", 30, RawFiles.tiff("MM\0*", jpeg(40, 30), jpeg(100, 100)));
        // SEND delivers the file as EXTRA_STREAM, with neither data nor ClipData.
        assertShown(open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, nef)), "DSC_2.NEF");
    }

    @Test
    public void filesTheViewerCannotShowEndInTheirDialogs() throws Exception {
        Uri jpg = store.add("photo.jpg", "Download", 10, jpeg(50, 50));
        RawImageViewerActivity viewer = open(new Intent(Intent.ACTION_VIEW, jpg));
        // A .jpg is refused: the dialog lists accepted RAW extensions, CR2, CR3 and CRW among
        // them, and OK finishes the viewer.
        pressOk("CR2, CR3, CRW", viewer);

        // The same JPEG bytes under a .cr2 name are shown, so the refusal of photo.jpg above
        // depends on the name, not on the bytes.
        Uri renamed = store.add("photo.cr2", "Download", 20, jpeg(50, 50));
        viewer = open(new Intent(Intent.ACTION_VIEW, renamed));
        assertShown(viewer, "photo.cr2");

        // An empty .nef passes the name check but has nothing to show, which ends in the
        // cannot-open prompt.
        Uri empty = store.add("empty.nef", "Download", 30, new byte[0]);
        viewer = open(new Intent(Intent.ACTION_VIEW, empty));
        pressOk(viewer.getString(R.string.prompt_cannot_open), viewer);
    }

    @Test
    public void infoListsTheTagsOfTheFileAndShareHandsItToTheChooser() throws Exception {
        Uri uri = store.add("IMG_2.CR2", "Camera", 10, RawFiles.tiff(jpeg(40, 30), jpeg(160, 120)));
        RawImageViewerActivity viewer = open(new Intent(Intent.ACTION_VIEW, uri));
        ViewGroup bar = viewer.findViewById(R.id.menu_bar);
        // Menu bar buttons are found by position, index 3 for Info and index 2 for Share, so
        // reordering the bar's children breaks this test.
        bar.getChildAt(3).performClick();
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // In the info text each tag value sits on the line after its name, as in "Make : "
        // followed by "RawTest" on the next line.
        assertTrue(info, info.contains("Make : \nRawTest") && info.contains("Model : \nModel X1"));

        bar.getChildAt(2).performClick();
        // Share starts a chooser, and the intent it wraps under EXTRA_INTENT carries the file.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        // EXTRA_STREAM holds a list, here with just this file's URI.
        assertEquals(List.of(uri), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
