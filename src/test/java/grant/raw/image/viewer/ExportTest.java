/*
 * Runs the export features end to end in Robolectric with native graphics. A Requests provider
 * answers under the MediaStore authority, and DocumentsTestProvider serves the folder picker. RAW
 * files from RawFiles appear on the main screen, are selected by long press and tick boxes, and
 * are acted on through numbered menu bar items. Results are checked on disk under the documents
 * root, in the message dialogs that waitForMessage reads and clears, and in the stores. A print
 * shadow keeps the PrintDocumentAdapter, and setUp clears the shared selection and that adapter.
 */
package grant.raw.image.viewer;

import static grant.raw.image.viewer.RawLoadersTest.waitFor;
import static grant.raw.image.viewer.ScreensTestBase.cell;
import static grant.raw.image.viewer.ScreensTestBase.lastMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapter.ImageAdapter;
import app.adapter.ImageGridHost;
import app.export.SavedImagesStore;
import app.state.AppState;

/** Save, print, copy, delete and share, from the selection bar, the viewer and the saved images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ExportTest.ShadowPrintManager.class)
public class ExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Requests media;
    private DocumentsTestProvider docs;

    /** MediaStore that also takes the system delete request, remembering what it was asked to delete. */
    public static class Requests extends MediaStoreProvider {
        /**
         * Holds the URIs of every delete request, in the order each clip lists them.
         */
        final List<Uri> asked = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The clip is read unconditionally, so every call reaching this provider must carry
            // EXTRA_CLIP_DATA.
            ClipData clip = extras.getParcelable(MediaStore.EXTRA_CLIP_DATA);
            for (int i = 0; i < clip.getItemCount(); i++) asked.add(clip.getItemAt(i).getUri());
            Bundle out = new Bundle();
            // The answer is a PendingIntent whose action is the method name. The tests then feed
            // the user's decision through the activity result registry.
            out.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return out;
        }
    }

    /** The print manager's dialog cannot run here: the adapter it is handed is kept. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * Kept static so a test can read it after the app's print call; setUp clears it.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Created under MediaStore.AUTHORITY so the app's media queries land here, with folder
        // holding the stored files.
        media = Robolectric.buildContentProvider(Requests.class).create(MediaStore.AUTHORITY).get();
        media.folder = tmp.newFolder();
        docs = DocumentsTestProvider.install(tmp.newFolder());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Clears any executor override a previous test left, such as the queueing one in the copy
        // test.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The selection lives in a singleton and would otherwise carry over between tests.
        AppState.getInstance().selectedUris.clear();
        ShadowPrintManager.adapter = null;
    }

    static byte[] raw() {
        // Each RAW holds a 40x30 JPEG and a 160x120 JPEG, and saved images are expected at the
        // larger width.
        return RawFiles.tiff(RawFiles.jpeg(40, 30), RawFiles.jpeg(160, 120));
    }

    /** The main screen once its grid shows the previews of its count files. */
    static MainActivity main(int count) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // cell throws while the grid is still being laid out, which counts as not ready. The wait
        // ends once each of the first count cells of the first card shows a preview.
        waitFor(() -> {
            for (int i = 0; i < count; i++) {
                try {
                    if (!RawViewerTest.showsPreview(cell(main, 0, i).image)) return false;
                } catch (RuntimeException e) {
                    return false;
                }
            }
            return true;
        });
        return main;
    }

    /** Long-presses the first picture, ticks the next ones, then taps the bar item. */
    static void select(MainActivity main, int count, int barItem) throws Exception {
        // The long press starts selection with the first picture; the rest are ticked by their
        // boxes, with a 50 ms pause after each.
        cell(main, 0, 0).image.performLongClick();
        ScreensTestBase.wait(50);
        for (int i = 1; i < count; i++) {
            cell(main, 0, i).selectedBox.performClick();
            ScreensTestBase.wait(50);
        }
        bar(main, barItem);
    }

    /**
     * Items count from 1 in screen order. On the main screen, 2 saves, 3 shares, 4 prints, 5
     * copies and 6 deletes. In the viewer, 2 saves, 5 prints and 7 deletes.
     */
    static void bar(Activity activity, int item) {
        ((LinearLayout) activity.findViewById(R.id.menu_bar)).getChildAt(item - 1).performClick();
        ScreensTestBase.wait(150);
    }

    /** Taps the dialog's folder button and answers the tree picker with the folder. */
    void pickFolder(Activity activity, AlertDialog dialog, String folder) {
        dialog.findViewById(R.id.select_path).performClick();
        ScreensTestBase.wait(150);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The folder button must launch the tree picker, which is answered with a tree URI for the
        // folder.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, docs.pick(folder));
        ScreensTestBase.wait(10);
        // The dialog shows the chosen folder shortened, e.g. ".../Out/".
        assertEquals(".../" + folder + "/", ((TextView) dialog.findViewById(R.id.selected_picture_path)).getText().toString());
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ScreensTestBase.wait(10);
    }

    static String waitForMessage() throws Exception {
        // Messages appear asynchronously. Once read, the dialog is dismissed and the shadow's
        // record reset, so the next call waits for a new dialog instead of returning this one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = lastMessage();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        return message;
    }

    static String summary(Activity activity, int done, int failed, int doneText) {
        // summary(main, 2, 0, saved) gives a newline, "2", two spaces and the saved text, then a
        // blank line, then "0", two spaces, the failed text and a newline.
        return "\n" + done + "  " + activity.getString(doneText) + "\n\n" + failed + "  " + activity.getString(R.string.prompt_failed) + "\n";
    }

    static int pages(File pdf) throws Exception {
        // Counts "/Type /Page" entries that end at a word boundary not followed by 's', so the
        // "/Type /Pages" tree node is excluded. ISO_8859_1 turns each byte into one char, so
        // binary streams cannot break the decoding.
        Matcher m = Pattern.compile("/Type /Page\\b(?!s)").matcher(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1));
        int count = 0;
        while (m.find()) count++;
        return count;
    }

    List<String> out(String folder) {
        // list returns null for a missing folder, so the folder must exist before it is listed.
        String[] names = docs.file(folder).list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void saveWritesImagesOrPdfsUnderUniqueNamesInTheRememberedFolder() throws Exception {
        media.add("a.cr2", "Camera", 20, raw());
        media.add("b.cr2", "Camera", 10, raw());
        docs.tree("Out");
        // A one-byte a.png already sits in Out, so saving a as PNG must take a(1).png.
        Files.write(docs.file("Out/a.png").toPath(), new byte[]{1});
        MainActivity main = main(2);
        select(main, 2, 2);
        AlertDialog dialog = main.imageSaver.dialog;
        // The proposed name is the first picture's name without its extension.
        assertEquals("a", ((TextView) dialog.findViewById(R.id.file_name)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.formats)).setSelection(1);
        // Spinner position 1 writes PNG, as the .png names below show. Pressing Save before a
        // folder is chosen only asks for one and keeps the dialog.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.prompt_select_directory), waitForMessage());
        pickFolder(main, dialog, "Out");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(summary(main, 2, 0, R.string.prompt_info_saved), waitForMessage());
        // Both outputs are also added to SavedImagesStore.
        assertEquals(Arrays.asList("a(1).png", "a.png", "b.png"), out("Out"));
        assertEquals(160, BitmapFactory.decodeFile(docs.file("Out/b.png").getPath()).getWidth());
        assertEquals(2, new SavedImagesStore(main).getSavedImages().size());

        select(main, 2, 2);
        dialog = main.imageSaver.dialog;
        // The folder chosen in the first round is remembered.
        assertEquals(".../Out/", ((TextView) dialog.findViewById(R.id.selected_picture_path)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.formats)).setSelection(2);
        ((RadioGroup) dialog.findViewById(R.id.pdf_type)).check(R.id.single);
        // Position 2 writes PDF, and the single type puts both pictures into one file named after
        // the entered name. An empty name and one containing ':' are refused before "album" saves
        // a two-page PDF.
        TextView name = dialog.findViewById(R.id.file_name);
        name.setText("");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.prompt_enter_name), waitForMessage());
        name.setText("al:bum");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.prompt_enter_valid_name) + "\n\n" + main.getString(R.string.prompt_enter_valid_name_special), waitForMessage());
        name.setText("album");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.prompt_pdf_saved), waitForMessage());
        assertEquals(2, pages(docs.file("Out/album.pdf")));

        select(main, 2, 2);
        dialog = main.imageSaver.dialog;
        ((RadioGroup) dialog.findViewById(R.id.pdf_type)).check(R.id.multiple);
        // The format is not set again, yet PDFs are expected, so the PDF choice carries over. The
        // multiple type writes one single-page PDF per picture, named after that picture.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(summary(main, 2, 0, R.string.prompt_info_saved), waitForMessage());
        assertEquals(1, pages(docs.file("Out/a.pdf")));
        assertEquals(1, pages(docs.file("Out/b.pdf")));
        // a.pdf and b.pdf were free, so neither got a number.
        assertEquals(Arrays.asList("a(1).png", "a.pdf", "a.png", "album.pdf", "b.pdf", "b.png"), out("Out"));
    }

    @Test
    public void viewerSavesItsImageWithTheSavedMessageAndPrintsIt() throws Exception {
        Uri uri = media.add("x.cr2", "Camera", 10, raw());
        RawImageViewerActivity viewer = RawViewerTest.open(new Intent()
                .putExtra("TAG_IMAGE_URI_PATH", uri.toString()).putExtra("TAG_IMAGE_NAME", "x.cr2"));
        bar(viewer, 2);
        AlertDialog dialog = viewer.imageSaver.dialog;
        // The viewer proposes "x" from x.cr2, and format 0 writes x.jpeg.
        assertEquals("x", ((TextView) dialog.findViewById(R.id.file_name)).getText().toString());
        pickFolder(viewer, dialog, "Out");
        ((Spinner) dialog.findViewById(R.id.formats)).setSelection(0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(viewer.getString(R.string.prompt_image_saved), waitForMessage());
        assertEquals(160, BitmapFactory.decodeFile(docs.file("Out/x.jpeg").getPath()).getWidth());
        assertEquals(1, new SavedImagesStore(viewer).getSavedImages().size());

        // In the viewer, item 5 prints, which hands an adapter to the print manager shadow.
        bar(viewer, 5);
        assertNotNull(ShadowPrintManager.adapter);
    }

    @Test
    public void printWritesOnePagePerImageForThePrintManagerOrSaysItCannot() throws Exception {
        media.add("a.cr2", "Camera", 20, raw());
        media.add("b.cr2", "Camera", 10, raw());
        MainActivity main = main(2);
        select(main, 2, 4);
        waitFor(() -> ShadowPrintManager.adapter != null);
        // Before calling the print manager, the app writes image/print.pdf in the first external
        // files directory, one page per selected picture.
        File pdf = new File(main.getExternalFilesDirs(null)[0], "image/print.pdf");
        assertEquals(2, pages(pdf));
        File copy = tmp.newFile();
        boolean[] written = new boolean[1];
        // onWrite for all pages must copy the prepared PDF byte for byte into the given descriptor
        // and report that it finished.
        ShadowPrintManager.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = true;
                    }
                });
        assertTrue(written[0]);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(copy.toPath()));

        ShadowPrintManager.adapter = null;
        cell(main, 0, 0).image.performLongClick();
        ScreensTestBase.wait(50);
        // With SDK_INT faked as 18, printing shows the error message and no adapter reaches the
        // print manager. The finally block puts 35 back for later code.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            bar(main, 4);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals(main.getString(R.string.prompt_error_printing), waitForMessage());
        assertTrue(ShadowPrintManager.adapter == null);
    }

    @Test
    public void copyAsksForAFolderCopiesByteForByteAndCancelStopsIt() throws Exception {
        Uri a = media.add("a.cr2", "Camera", 20, raw());
        media.add("b.cr2", "Camera", 10, raw());
        docs.tree("Out");
        // A one-byte a.cr2 in Out forces the copy of a to be named a(1).cr2.
        Files.write(docs.file("Out/a.cr2").toPath(), new byte[]{1});
        MainActivity main = main(2);
        select(main, 2, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog first states how many files are selected; pressing copy before a folder is
        // chosen asks for one.
        assertEquals("2 " + main.getString(R.string.prompt_files_selected), ((TextView) dialog.findViewById(R.id.info)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.prompt_select_copy_directory_2), waitForMessage());
        pickFolder(main, dialog, "Out");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(summary(main, 2, 0, R.string.prompt_info_copied), waitForMessage());
        assertEquals(Arrays.asList("a(1).cr2", "a.cr2", "b.cr2"), out("Out"));
        // The copy must match the source bytes exactly, and the descriptor opened on a must be
        // closed afterwards.
        assertArrayEquals(raw(), Files.readAllBytes(docs.file("Out/a(1).cr2").toPath()));
        assertTrue(MediaStoreProvider.closed(media.opened, a));

        List<Runnable> queued = new ArrayList<>();
        // Background tasks are queued instead of run, so cancel can be pressed while the copy is
        // pending. Running them afterwards must write nothing and show no message.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        select(main, 1, 5);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        press(progress, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(progress.isShowing());
        for (Runnable r : queued) r.run();
        ScreensTestBase.wait(100);
        assertEquals(Arrays.asList("a(1).cr2", "a.cr2", "b.cr2"), out("Out"));
        // waitForMessage reset the shadow earlier, so any dialog recorded now would come from the
        // cancelled copy.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void deleteGoesThroughTheSystemRequestAndAnApprovalEmptiesTheGrid() throws Exception {
        Uri a = media.add("a.cr2", "Camera", 20, raw());
        Uri b = media.add("b.cr2", "Camera", 10, raw());
        MainActivity main = main(2);
        select(main, 1, 6);
        // Only a goes into the system delete request, and a cancelled answer reports that nothing
        // was deleted.
        assertEquals(Arrays.asList(a), media.asked);
        int request = shadowOf(main).getLastIntentSenderRequest().requestCode;
        main.getActivityResultRegistry().dispatchResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.prompt_image_not_deleted), waitForMessage());

        select(main, 1, 6);
        // The test removes a from the provider, as the approved request would, before dispatching
        // RESULT_OK; the grid then lists only b.
        media.delete(a, null, null);
        main.getActivityResultRegistry().dispatchResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.prompt_image_deleted), waitForMessage());
        waitFor(() -> Arrays.asList(b.toString()).equals(((ImageAdapter) ScreensTestBase.card(main, 0).list.getAdapter()).uris));
    }

    @Test
    public void viewerAsksBeforeDeletingADocumentFile() throws Exception {
        docs.tree("In");
        Files.write(docs.file("In/y.cr2").toPath(), raw());
        // Document URI under the In tree whose id is "In/y.cr2".
        Uri uri = android.provider.DocumentsContract.buildDocumentUriUsingTree(docs.tree("In"), "In/y.cr2");
        RawImageViewerActivity viewer = RawViewerTest.open(new Intent()
                .putExtra("TAG_IMAGE_URI_PATH", uri.toString()).putExtra("TAG_IMAGE_NAME", "y.cr2"));
        // The negative button must leave the file in place; the second round's positive button
        // deletes it and reports the deletion.
        bar(viewer, 7);
        android.app.AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.prompt_delete), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ScreensTestBase.wait(10);
        assertTrue(docs.file("In/y.cr2").exists());

        bar(viewer, 7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreensTestBase.wait(10);
        assertFalse(docs.file("In/y.cr2").exists());
        RawViewerTest.pressOk(viewer.getString(R.string.prompt_image_deleted), viewer);
    }

    @Test
    public void savedImagesShowAPdfByItsFirstPageAndDeleteLeavesTheList() throws Exception {
        docs.tree("Saved");
        // The folder gets a one-byte PNG, a four-byte file that only starts like a PDF, and a PDF
        // built from one 300x200 bitmap.
        Files.write(docs.file("Saved/p.png").toPath(), new byte[]{1});
        Files.write(docs.file("Saved/e.pdf").toPath(), new byte[]{'%', 'P', 'D', 'F'});
        Files.write(docs.file("Saved/d.pdf").toPath(), ShadowPdfDocument.pdf(Arrays.asList(
                android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888))));
        Uri tree = docs.tree("Saved");
        Uri png = android.provider.DocumentsContract.buildDocumentUriUsingTree(tree, "Saved/p.png");
        Uri pdf = android.provider.DocumentsContract.buildDocumentUriUsingTree(tree, "Saved/d.pdf");
        Uri broken = android.provider.DocumentsContract.buildDocumentUriUsingTree(tree, "Saved/e.pdf");
        SavedImagesStore store = new SavedImagesStore(RuntimeEnvironment.getApplication());
        // Stored in the order broken, png, pdf, so position 1 in the list is the PNG.
        store.addSavedImage(broken);
        store.addSavedImage(png);
        store.addSavedImage(pdf);
        SavedImagesActivity saved = Robolectric.buildActivity(SavedImagesActivity.class).setup().get();
        // The test waits until the first cell's image alpha reaches 200.
        waitFor(() -> holder(saved, 0) != null && holder(saved, 0).image.getImageAlpha() == 200);
        // A PDF that cannot be read gets its descriptor back once its render gives up.
        waitFor(() -> docs.opened.containsKey("Saved/e.pdf") && MediaStoreProvider.closed(docs.opened, "Saved/e.pdf"));

        // Deleting position 1 removes p.png from disk and from the store, leaving the other two in
        // their order.
        holder(saved, 1).delete.performClick();
        ScreensTestBase.wait(60);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreensTestBase.wait(10);
        assertEquals(saved.getString(R.string.prompt_image_deleted), waitForMessage());
        assertFalse(docs.file("Saved/p.png").exists());
        assertEquals(Arrays.asList(broken.toString(), pdf.toString()), store.getSavedImages());
    }

    static ImageGridHost.ImageItemHolder holder(SavedImagesActivity saved, int position) {
        return (ImageGridHost.ImageItemHolder) saved.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void shareHandsEverySelectedUriToTheChooser() throws Exception {
        Uri a = media.add("a.cr2", "Camera", 20, raw());
        Uri b = media.add("b.cr2", "Camera", 10, raw());
        MainActivity main = main(2);
        select(main, 2, 3);
        Intent chooser = ScreensTestBase.started(main, Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The send intent carries the selected URIs in grid order, a before b.
        assertEquals(Arrays.asList(a, b), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }
}
