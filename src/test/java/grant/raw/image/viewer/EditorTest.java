/*
 * Drives the image editor in Robolectric with native graphics, starting from a 120x60 PNG that is
 * red on the left and blue on the right. Tests run each tool through its on-screen buttons and
 * touch events, then check pixels of editedBitmap. The helpers find visible views by predicate,
 * click buttons by their label, and map bitmap points to touch points with the inverse of
 * viewToBitmap. They also advance the main looper in 20 ms steps. The editor reads the singletons
 * DataHolder (the path to open) and SaveSettings (the proposed file name), so open sets both
 * before building the activity.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import fragments.TextEditorDialog;
import grant.github.io.image.editor.EditImageActivity;
import paint.ColorPickerDialog;
import settings.SaveSettings;
import storage.DataHolder;

/** The image editor: its tools, its back and exit rules, save, close and the ad area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The two colours differ strongly in every channel, so one pixel check tells which half ended
     * up where after a rotate or crop. In the beauty check, blue is 200 in BLUE against 30 in RED.
     */
    static final int RED = Color.rgb(200, 60, 30), BLUE = Color.rgb(30, 60, 200);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 120x60: a red left half and a blue right half. */
    static Bitmap picture() {
        // ARGB_8888 keeps exact colour values, so getPixel can be compared with RED and BLUE
        // exactly.
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        // Columns 60 to 119 become blue. After a right turn, the 60x120 result is therefore red at
        // the top and blue at the bottom.
        for (int x = 60; x < 120; x++) {
            for (int y = 0; y < 60; y++) {
                bitmap.setPixel(x, y, BLUE);
            }
        }
        return bitmap;
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 20 ms, so posted UI work and short delays
        // finish between steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void awaitImage(EditImageActivity editor) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, while the loading dialog shows. On
        // timeout it returns silently, so a slow load shows up in the later assertions.
        for (int i = 0; i < 500 && editor.loadingDialog.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    EditorActivity open() throws Exception {
        File file = tmp.newFile("edit.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A lossless PNG at quality 100 decodes back to exactly RED and BLUE.
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // These singletons must be set before the activity is built. The save test expects "photo"
        // to be the name its dialog proposes.
        DataHolder.getInstance().data = file.getPath();
        SaveSettings.getInstance().target = "photo";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        for (String feature : EditImageActivity.FEATURES) {
            intent.putExtra(feature, true);
        }
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        awaitImage(editor);
        return editor;
    }

    static View find(View view, Predicate<View> match) {
        // Depth-first search that returns the first match that is also shown. A hidden view with
        // the same label is skipped, but its children are still searched.
        if (match.test(view) && view.isShown()) {
            return view;
        }
        // The loop checks instanceof before casting, so a leaf view ends its branch without a
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the editor's button showing text. */
    static void click(EditImageActivity editor, String text) {
        // contentEquals compares with any CharSequence the TextView holds, including styled text.
        View view = find(editor.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull(text, view);
        // performClick returns false when no click listener is set, so this assertion also proves
        // the label has a listener.
        assertTrue(text, view.performClick());
        idle();
    }

    static SeekBar slider(EditImageActivity editor) {
        // Returns the first visible SeekBar, or null if none is shown.
        return (SeekBar) find(editor.getWindow().getDecorView(), v -> v instanceof SeekBar);
    }

    static void tool(EditImageActivity editor, int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is dispatched straight to the view, so x and y are in that view's own
        // coordinates. The same timestamp serves as both down time and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Where a bitmap pixel shows in the main image. */
    static float[] onScreen(EditImageActivity editor, float x, float y) {
        // viewToBitmap maps view points to bitmap points, so its inverse maps a bitmap pixel such
        // as (10, 20) to the touch position that lands on it.
        Matrix toView = new Matrix();
        editor.mainImage.viewToBitmap().invert(toView);
        float[] point = {x, y};
        toView.mapPoints(point);
        return point;
    }

    static void clickSwatch(RecyclerView colors, int color) {
        // Only positions that currently have a bound view holder can match, so the wanted colour
        // must be laid out in the list; if it is not, the AssertionError names it in hex.
        for (int i = 0; i < colors.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = colors.findViewHolderForAdapterPosition(i);
            // A swatch is recognised by the colour of its item view's ColorDrawable background.
            if (holder != null && ((android.graphics.drawable.ColorDrawable) holder.itemView.getBackground()).getColor() == color) {
                holder.itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no swatch " + Integer.toHexString(color));
    }

    @Test
    public void editFromTheViewerOpensTheEditorWithTheDecodedImageAndTheAdArea() throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install(tmp.newFolder());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The TIFF wraps a 40x30 JPEG and a 160x120 JPEG, and the editor is expected to open with
        // the larger one. The proposed save name drops the extension, so "IMG_7.CR2" becomes
        // "IMG_7".
        Uri uri = store.add("IMG_7.CR2", "Camera", 10, RawFiles.tiff(RawFiles.jpeg(40, 30), RawFiles.jpeg(160, 120)));
        RawImageViewerActivity viewer = RawViewerTest.open(new Intent()
                .putExtra("TAG_IMAGE_URI_PATH", uri.toString()).putExtra("TAG_IMAGE_NAME", "IMG_7.CR2"));
        ((ViewGroup) viewer.findViewById(R.id.menu_bar)).getChildAt(0).performClick();
        // The editor is started through the first menu bar item, and the start is recorded later,
        // so the test waits before taking the intent.
        RawLoadersTest.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("IMG_7", SaveSettings.getInstance().target);

        // A fresh editor is built from the exact intent the viewer produced, with all of its
        // extras.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        awaitImage(editor);
        assertEquals(160, editor.editedBitmap.getWidth());
        assertEquals(120, editor.editedBitmap.getHeight());
        assertTrue(Color.red(editor.editedBitmap.getPixel(80, 60)) > 150);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_tool_beauty).getVisibility());
        assertEquals(viewer.getString(R.string.image_editor), ((TextView) editor.findViewById(R.id.editor_title)).getText().toString());
        // Once the editor is set up, the ad area holds exactly one child view.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.ad_layout)).getChildCount());
    }

    /** Answers the permission request the editor's Save makes, the way the system does. */
    static void answer(EditorActivity editor, boolean grant) {
        // Takes the latest runtime permission request; the assertion fails if Save made none.
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertNotNull(request);
        if (grant) {
            // On a grant, the application also receives the permissions, so later permission
            // checks agree with the answer.
            shadowOf(editor.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivers the answer through the activity-result path, using the key and extras the
        // framework uses for requestPermissions, so the activity's permission callback runs as it
        // would on a device.
        shadowOf(editor).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    @Test
    public void saveAsksFirstThenSavesTheEditUnderTheProposedName() throws Exception {
        DocumentsTestProvider docs = DocumentsTestProvider.install(tmp.newFolder());
        EditorActivity editor = open();
        // A right turn first changes the image, so the saved file can be checked for the rotated
        // 60x120 size.
        tool(editor, R.id.editor_tool_rotate);
        click(editor, "Turn right");
        click(editor, "Apply");

        editor.findViewById(R.id.editor_save).performClick();
        idle();
        // After a denial, no save dialog exists and the editor stays open; the next Save asks
        // again.
        answer(editor, false);
        assertNull(editor.imageSaver.dialog);
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.editor_save).performClick();
        idle();
        answer(editor, true);
        // Once permission is granted, Save shows the dialog with the name taken from SaveSettings.
        androidx.appcompat.app.AlertDialog dialog = editor.imageSaver.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("photo", ((TextView) dialog.findViewById(R.id.file_name)).getText().toString());
        dialog.findViewById(R.id.select_path).performClick();
        ScreensTestBase.wait(150);
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // The picker's answer for "Out" carries read, write and persistable grants.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, docs.pick("Out"));
        ScreensTestBase.wait(10);
        ((Spinner) dialog.findViewById(R.id.formats)).setSelection(0);
        // Format position 0 writes a JPEG, as the expected name Out/photo.jpeg shows.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(editor.getString(R.string.prompt_image_saved), ExportTest.waitForMessage());
        Bitmap saved = BitmapFactory.decodeFile(docs.file("Out/photo.jpeg").getPath());
        assertEquals(60, saved.getWidth());
        assertEquals(120, saved.getHeight());
        // JPEG compression rules out exact colours, hence the thresholds. The saved file must
        // still be red near the top and blue near the bottom.
        assertTrue(Color.red(saved.getPixel(30, 10)) > 150 && Color.blue(saved.getPixel(30, 110)) > 150);
    }

    @Test
    public void anImageThatCannotBeReadGivesTheLoadError() throws Exception {
        // An empty file cannot be decoded. This intent carries no feature extras, only the path in
        // DataHolder.
        DataHolder.getInstance().data = tmp.newFile("empty.png").getPath();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Polls for about one second for the loading dialog to close.
        for (int i = 0; i < 100 && editor.loadingDialog.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(editor.loadingDialog.isShowing());
        assertNull(editor.editedBitmap);
        // With no bitmap loaded, Save is disabled and a toast carries the load error.
        assertFalse(editor.findViewById(R.id.editor_save).isEnabled());
        assertEquals(editor.getString(R.string.iamutkarshtiwari_github_io_ananas_load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotateTurnsWidthIntoHeightAndCropKeepsTheFramedPart() throws Exception {
        EditorActivity editor = open();
        tool(editor, R.id.editor_tool_rotate);
        // A right turn on 120x60 gives 60x120, with the red left half moved to the top, so (30,10)
        // is red and (30,110) is blue.
        click(editor, "Turn right");
        click(editor, "Apply");
        assertEquals(60, editor.editedBitmap.getWidth());
        assertEquals(120, editor.editedBitmap.getHeight());
        assertEquals(RED, editor.editedBitmap.getPixel(30, 10));
        assertEquals(BLUE, editor.editedBitmap.getPixel(30, 110));
        // An applied edit marks the image as unsaved.
        assertFalse(editor.isSaved);

        tool(editor, R.id.editor_tool_crop);
        // Dragging from bitmap point (10,20) to (50,50) frames a 40x30 area that lies wholly in
        // the red top half. The one-pixel tolerance covers rounding in the view-to-bitmap mapping.
        float[] from = onScreen(editor, 10, 20), to = onScreen(editor, 50, 50);
        touch(editor.mainImage, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(editor.mainImage, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(editor.mainImage, MotionEvent.ACTION_UP, to[0], to[1]);
        click(editor, "Apply");
        assertEquals(40, editor.editedBitmap.getWidth(), 1);
        assertEquals(30, editor.editedBitmap.getHeight(), 1);
        assertEquals(RED, editor.editedBitmap.getPixel(20, 15));
    }

    @Test
    public void textIsDrawnWhereItIsPutInThePickedColour() throws Exception {
        EditorActivity editor = open();
        tool(editor, R.id.editor_tool_text);
        click(editor, "Add text");
        TextEditorDialog dialog = (TextEditorDialog) editor.getSupportFragmentManager().findFragmentByTag("text_editor");
        dialog.editText.setText("HELLO");
        // YELLOW is picked before Done, so the new sticker must carry it.
        clickSwatch(dialog.requireView().findViewById(R.id.editor_text_colors), Color.YELLOW);
        dialog.requireView().findViewById(R.id.editor_text_done).performClick();
        idle();
        // Until Apply draws the text into the bitmap, it lives as a child view of overlay.
        TextView sticker = (TextView) editor.overlay.getChildAt(0);
        assertEquals(Color.YELLOW, sticker.getCurrentTextColor());
        // Tapping the sticker reopens the text dialog with its current text. Done then updates
        // that same sticker instead of adding a new one.
        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sticker, MotionEvent.ACTION_UP, 5, 5);
        idle();
        dialog = (TextEditorDialog) editor.getSupportFragmentManager().findFragmentByTag("text_editor");
        assertEquals("HELLO", dialog.editText.getText().toString());
        dialog.editText.setText("HEY");
        dialog.requireView().findViewById(R.id.editor_text_done).performClick();
        idle();
        assertEquals("HEY", sticker.getText().toString());
        // The sticker's bounds are mapped into bitmap coordinates, so every changed pixel can be
        // checked to lie inside them, with one pixel of slack.
        RectF put = new RectF(sticker.getX(), sticker.getY(), sticker.getX() + sticker.getWidth(), sticker.getY() + sticker.getHeight());
        editor.mainImage.viewToBitmap().mapRect(put);
        // The old bitmap is kept for a pixel diff. The diff counts only if Apply produces a new
        // bitmap instead of drawing into this one.
        Bitmap before = editor.editedBitmap;
        click(editor, "Apply");
        int changed = 0;
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 60; y++) {
                if (editor.editedBitmap.getPixel(x, y) != before.getPixel(x, y)) {
                    changed++;
                    assertTrue(x + "," + y, x >= put.left - 1 && x <= put.right + 1 && y >= put.top - 1 && y <= put.bottom + 1);
                }
            }
        }
        // More than 20 changed pixels shows that text was actually drawn, and Apply also empties
        // the overlay.
        assertTrue(changed > 20);
        assertEquals(0, editor.overlay.getChildCount());
    }

    @Test
    public void paintDrawsWhereTouchedWithThePickedColour() throws Exception {
        EditorActivity editor = open();
        tool(editor, R.id.editor_tool_paint);
        click(editor, "Colour");
        ColorPickerDialog picker = (ColorPickerDialog) editor.getSupportFragmentManager().findFragmentByTag("color_picker");
        clickSwatch((RecyclerView) picker.requireView(), Color.GREEN);
        // Choosing a swatch closes the colour picker.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("color_picker"));
        // A stroke along row 30 from x=20 to x=100 crosses both halves, so (60,30) and (90,30)
        // turn green while (10,5), off the line, stays red.
        float[] from = onScreen(editor, 20, 30), to = onScreen(editor, 100, 30);
        touch(editor.mainImage, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(editor.mainImage, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(editor.mainImage, MotionEvent.ACTION_UP, to[0], to[1]);
        click(editor, "Apply");
        assertEquals(Color.GREEN, editor.editedBitmap.getPixel(60, 30));
        assertEquals(Color.GREEN, editor.editedBitmap.getPixel(90, 30));
        assertEquals(RED, editor.editedBitmap.getPixel(10, 5));
    }

    @Test
    public void filterBrightnessSaturationAndBeautyChangeColours() throws Exception {
        EditorActivity editor = open();
        tool(editor, R.id.editor_tool_filter);
        click(editor, "Gray");
        click(editor, "Apply");
        int gray = editor.editedBitmap.getPixel(10, 10);
        // The gray filter leaves the three channels equal within 1.
        assertEquals(Color.red(gray), Color.green(gray), 1);
        assertEquals(Color.green(gray), Color.blue(gray), 1);

        // changeMainBitmap with a fresh picture resets the image, so each tool starts from RED at
        // (10,10).
        editor.changeMainBitmap(picture(), false);
        tool(editor, R.id.editor_tool_brightness);
        // RED is (200,60,30), so these thresholds require every channel to rise clearly after
        // brightening at progress 150.
        slider(editor).setProgress(150);
        click(editor, "Apply");
        int bright = editor.editedBitmap.getPixel(10, 10);
        assertTrue(Color.red(bright) > 200 && Color.green(bright) > 150 && Color.blue(bright) > 120);

        editor.changeMainBitmap(picture(), false);
        tool(editor, R.id.editor_tool_saturation);
        // At saturation 0 colour is gone, so a red pixel's red and blue channels end up equal
        // within 1.
        slider(editor).setProgress(0);
        click(editor, "Apply");
        int pale = editor.editedBitmap.getPixel(10, 10);
        assertEquals(Color.red(pale), Color.blue(pale), 1);

        editor.changeMainBitmap(picture(), false);
        tool(editor, R.id.editor_tool_beauty);
        slider(editor).setProgress(3);
        click(editor, "Apply");
        // (59,30) is the last red column, next to the blue edge. Smoothing blends blue into it, so
        // its blue channel must exceed RED's 30.
        int smoothed = editor.editedBitmap.getPixel(59, 30);
        assertNotEquals(RED, smoothed);
        assertTrue(Color.blue(smoothed) > Color.blue(RED));
    }

    @Test
    public void backLeavesAToolUnappliedThenAsksBeforeExitingWithUnsavedEdits() throws Exception {
        EditorActivity editor = open();
        AdsTest.Asks asks = new AdsTest.Asks();
        // AdsTest.Asks counts in count, and exactly one is expected by the end, at exit.
        editor.adHelper.lifecycleHandler = asks;
        tool(editor, R.id.editor_tool_rotate);
        click(editor, "Turn left");
        // Back while a tool is open drops the unapplied turn and returns to the tool list. The
        // image keeps width 120 and still counts as saved.
        editor.onBackPressed();
        idle();
        assertEquals(120, editor.editedBitmap.getWidth());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_tools).getVisibility());
        assertTrue(editor.isSaved);

        tool(editor, R.id.editor_tool_rotate);
        click(editor, "Turn left");
        click(editor, "Apply");
        // After an applied edit, the back button asks before leaving, and the negative button
        // keeps the editor open.
        editor.findViewById(R.id.editor_back).performClick();
        idle();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.editor_exit_unsaved), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(question.isShowing());
        assertFalse(editor.isFinishing());

        // System back shows the same question. Its positive button finishes the editor with the
        // slide_in_left enter transition.
        editor.onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(editor).getPendingTransitionEnterAnimationResourceId());
        assertEquals(1, asks.count);
    }

    @Test
    public void closeFinishesWithTheCloseTransitionAndAnInterstitial() throws Exception {
        EditorActivity editor = open();
        AdsTest.Asks asks = new AdsTest.Asks();
        editor.adHelper.lifecycleHandler = asks;
        // On an unedited image, close finishes at once with slide_in_left and slide_out_right.
        editor.findViewById(R.id.editor_close).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(editor).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(editor).getPendingTransitionExitAnimationResourceId());
        assertEquals(1, asks.count);
    }
}
