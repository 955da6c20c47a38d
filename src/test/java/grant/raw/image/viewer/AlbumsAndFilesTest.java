/*
 * Robolectric screen tests built on ScreensTestBase helpers. Files are registered through raw and
 * media.add, MainActivity is launched, and each step is followed by a short wait before the
 * started intents, views and messages are checked. The tests cover the albums tab and album
 * screen, picking a file through the search button, the saved-images list, a refused and then
 * granted access request, and the output-folder picker with unique file names.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.adapter.AlbumAdapter;
import app.adapter.ImageGridHost;
import app.export.SavedImagesStore;
import app.picker.DeleteDialogs;
import app.picker.DocumentFileCreator;

/** Albums, the two floating buttons, the saved-images screen, access answers and the folder picker. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsAndFilesTest extends ScreensTestBase {

    @Test
    public void albumsTabShowsOneCardPerFolderAndItsScreenOpensSharesAndCloses() throws Exception {
        grant();
        Uri c1 = raw("a.cr2", "Camera", 30);
        Uri c2 = raw("b.nef", "Camera", 20);
        raw("c.arw", "Alps", 10);
        MainActivity main = launchMain();
        main.tabLayout.getTabAt(1).select();
        wait(100);
        // Alps is at position 0 and Camera at 1; names show in upper case, and counts end with a
        // space, as in "2 ".
        AlbumAdapter.AlbumViewHolder alps = (AlbumAdapter.AlbumViewHolder) main.albumFragment.recyclerView.findViewHolderForAdapterPosition(0);
        AlbumAdapter.AlbumViewHolder camera = (AlbumAdapter.AlbumViewHolder) main.albumFragment.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("ALPS", alps.name.getText().toString());
        assertEquals("1 ", alps.count.getText().toString());
        assertEquals("CAMERA", camera.name.getText().toString());
        assertEquals("2 ", camera.count.getText().toString());
        AlbumAdapter albums = (AlbumAdapter) main.albumFragment.recyclerView.getAdapter();
        // With its uris set to null, a rebind shows a count of a lone space instead of a number.
        albums.albums.get(0).uris = null;
        albums.onBindViewHolder(alps, 0);
        assertEquals(" ", alps.count.getText().toString());
        camera.card.performClick();
        wait(60);
        Intent intent = started(main, AlbumListActivity.class);
        // The album screen receives the Camera files' URIs as strings, a.cr2 before b.nef.
        assertEquals(Arrays.asList(c1.toString(), c2.toString()), intent.getStringArrayListExtra("ALBUM_IMAGE_LIST"));

        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        wait(50);
        assertEquals("Camera", title(album));
        // Cell 1 is b.nef, a raw file, so it opens RawImageViewerActivity with that name.
        cell(album.imageList, 1).image.performClick();
        wait(60);
        assertEquals("b.nef", started(album, RawImageViewerActivity.class).getStringExtra("TAG_IMAGE_NAME"));
        album.findViewById(R.id.share).performClick();
        wait(60);
        // Sharing the album wraps one ACTION_SEND_MULTIPLE intent in a chooser, carrying both
        // Camera URIs as the stream list.
        Intent send = started(album, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(c1, c2), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        album.findViewById(R.id.back_button).performClick();
        wait(60);
        assertTrue(album.isFinishing());
    }

    @Test
    public void searchButtonOpensThePickedRawFileOrListsTheFormats() throws Exception {
        grant();
        Uri nef = raw("DSC_1.NEF", "Download", 10);
        // A JPEG placed beside the raw file checks that a non-raw pick is refused.
        Uri jpg = media.add("x.jpg", "Download", 20, RAW);
        MainActivity main = launchMain();
        pick(main, nef);
        Intent viewer = started(main, RawImageViewerActivity.class);
        assertEquals(nef.toString(), viewer.getStringExtra("TAG_IMAGE_URI_PATH"));
        assertEquals("DSC_1.NEF", viewer.getStringExtra("TAG_IMAGE_NAME"));
        // The JPEG starts no viewer; the last message starts with prompt_wrong_file and lists the
        // accepted formats, including "NEF, NRW".
        pick(main, jpg);
        assertNull(started(main, RawImageViewerActivity.class));
        assertTrue(lastMessage().startsWith(main.getString(R.string.prompt_wrong_file)));
        assertTrue(lastMessage().contains("NEF, NRW"));
    }

    /**
     * Tapping search shows a list whose first entry is storage_options[0]; choosing it must start
     * ACTION_OPEN_DOCUMENT, and the test returns the file with a read grant as that request's
     * result.
     */
    private void pick(MainActivity main, Uri file) {
        main.binding.search.performClick();
        wait(60);
        ListView sources = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(main.getResources().getStringArray(R.array.storage_options)[0], sources.getAdapter().getItem(0));
        sources.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(file).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        wait(50);
    }

    @Test
    public void savedImagesScreenListsOutputsNewestFirstAndOpensOne() throws Exception {
        grant();
        raw("a.cr2", "Camera", 10);
        MainActivity main = launchMain();
        main.binding.savedImages.performClick();
        wait(60);
        Intent intent = started(main, SavedImagesActivity.class);
        SavedImagesActivity empty = Robolectric.buildActivity(SavedImagesActivity.class, intent).setup().get();
        // With no saved images, the list_info hint is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.list_info).getVisibility());

        Uri first = media.add("out.jpg", "Pictures", 10, RAW);
        Uri second = media.add("out(1).jpg", "Pictures", 20, RAW);
        SavedImagesStore store = new SavedImagesStore(app);
        store.addSavedImage(first);
        store.addSavedImage(second);
        SavedImagesActivity saved = Robolectric.buildActivity(SavedImagesActivity.class, intent).setup().get();
        wait(50);
        // The title carries the count after two spaces.
        assertEquals(app.getString(R.string.action_saved_images) + "  (2)", title(saved));
        assertEquals(View.GONE, saved.findViewById(R.id.list_info).getVisibility());
        // second was stored after first, and the list shows it first: newest first.
        assertEquals(Arrays.asList(second.toString(), first.toString()), ((ImageGridHost) saved.recyclerView.getAdapter()).uris);
        ((ImageGridHost.ImageItemHolder) saved.recyclerView.findViewHolderForAdapterPosition(1)).image.performClick();
        wait(60);
        // Position 1 holds the older out.jpg, which opens ImageViewerActivity rather than the raw
        // viewer.
        Intent open = started(saved, ImageViewerActivity.class);
        assertEquals(first.toString(), open.getStringExtra("TAG_IMAGE_URI_PATH"));
        assertEquals("out.jpg", open.getStringExtra("TAG_IMAGE_NAME"));
    }

    @Test
    public void refusedAccessLeavesTheHintWhichAsksAgain() throws Exception {
        // grant() is not called here, so launching asks for access and the test answers.
        raw("a.cr2", "Camera", 10);
        MainActivity main = launchMain();
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        answer(main, false);
        wait(50);
        // After a refusal the grid has no adapter and the list_info hint shows.
        assertNull(main.gridFragment.recyclerView.getAdapter());
        assertEquals(View.VISIBLE, main.gridFragment.rootView.findViewById(R.id.list_info).getVisibility());

        main.gridFragment.rootView.findViewById(R.id.list_info).performClick();
        wait(60);
        // Tapping the hint makes a new request, a different object from the first.
        assertTrue(shadowOf(main).getLastRequestedPermission() != first);
        answer(main, true);
        wait(100);
        // Once access is granted, the first card shows the raw file's upper-case extension.
        assertEquals("CR2", card(main, 0).extension.getText().toString());
    }

    @Test
    public void outputFolderPickerHandsOnTheGrantedFolderWhereNewFilesGetUniqueNames() throws Exception {
        grant();
        // Installs DocumentsTestProvider over a new temporary folder, whose trees and files the
        // assertions below inspect.
        DocumentsTestProvider docs = DocumentsTestProvider.install(tmp.newFolder());
        MainActivity main = launchMain();
        Uri[] picked = new Uri[1];
        main.storagePicker.pickOutputFolder(uri -> picked[0] = uri);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // Before the tree picker returns, a toast asks the user to select a directory.
        assertEquals(main.getString(R.string.prompt_select_directory), ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, docs.pick("Out"));
        Uri tree = docs.tree("Out");
        // The callback gets the tree URI of the picked Out folder.
        assertEquals(tree, picked[0]);
        // hasPermission is true only for the granted tree here: another tree and a read-only
        // persisted grant both give false.
        assertTrue(DeleteDialogs.hasPermission(main, tree));
        assertFalse(DeleteDialogs.hasPermission(main, docs.tree("Other")));
        main.getContentResolver().takePersistableUriPermission(docs.tree("Read"), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertFalse(DeleteDialogs.hasPermission(main, docs.tree("Read")));

        // Called twice with the same name, the second call gets a(1).jpeg because a.jpeg already
        // exists.
        DocumentFileCreator.createUniqueFile(main, "a", ".jpeg", tree.toString());
        DocumentFileCreator.createUniqueFile(main, "a", ".jpeg", tree.toString());
        String[] names = docs.file("Out").list();
        // Sorted because a directory listing has no set order.
        Arrays.sort(names);
        assertEquals(Arrays.asList("a(1).jpeg", "a.jpeg"), Arrays.asList(names));
    }
}
