/*
 * Runs the image editor screen. It reads its setup from the launching intent, decodes the image on
 * a single background thread and then lets the user open one tool fragment at a time over the
 * image. Tool button indexes tie FEATURES, TOOL_IDS and newTool together. Tools read the shared
 * editedBitmap, and changeMainBitmap replaces it and, for edited results, clears isSaved.
 * Background work goes through runTask, whose hooks come back on the main thread and are skipped
 * once the activity is destroyed. Closing, exiting and the save notice end in overridable hooks.
 */
package grant.github.io.image.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.CompletionAction;
import callbacks.ResultConsumer;
import fragments.ToolFragment;
import grant.github.io.image.editor.tools.AdjustTool;
import grant.github.io.image.editor.tools.BeautyTool;
import grant.github.io.image.editor.tools.CropTool;
import grant.github.io.image.editor.tools.FilterTool;
import grant.github.io.image.editor.tools.PaintTool;
import grant.github.io.image.editor.tools.RotateTool;
import grant.github.io.image.editor.tools.TextTool;
import grant.github.io.image.editor.view.imagezoom.ImageViewTouch;
import grant.raw.image.viewer.R;
import listeners.ActionClickListener;
import listeners.CancelDialogListener;
import listeners.FetchResultCallable;
import listeners.ImageLoadCallback;
import listeners.ViewClickListener;

/**
 * The image editor: loads the handed-over image, offers the tools its intent switches on and keeps
 * the current result in editedBitmap. Save, close and exit go through hooks a subclass overrides.
 */
public class EditImageActivity extends AppCompatActivity {

    /**
     * Intent extra names, one per tool button. Entry i switches on the button TOOL_IDS[i], and
     * that button's click builds newTool(i), so both arrays and newTool's cases must keep the same
     * order and length.
     */
    public static final String[] FEATURES = {"add_text_feature", "paint_feature", "filter_feature",
            "rotate_feature", "crop_feature", "brightness_feature", "saturation_feature", "beauty_feature"};
    public static final int[] TOOL_IDS = {R.id.editor_tool_text, R.id.editor_tool_paint,
            R.id.editor_tool_filter, R.id.editor_tool_rotate, R.id.editor_tool_crop,
            R.id.editor_tool_brightness, R.id.editor_tool_saturation, R.id.editor_tool_beauty};

    public ImageViewTouch mainImage;
    public FrameLayout overlay;
    public View tools;
    public Dialog loadingDialog;
    /**
     * The current result that tools start from and that saving writes. It is null until
     * changeMainBitmap first sets it.
     */
    public Bitmap editedBitmap;
    /**
     * Starts true, so a fresh editor exits on back without asking. changeMainBitmap turns it false
     * for edited results.
     */
    public boolean isSaved = true;
    /**
     * The open tool fragment, or null while the tool bar shows. onBackPressed uses it to choose
     * between leaving the tool and leaving the editor.
     */
    public ToolFragment currentTool;
    /**
     * A single thread, so loading and saving tasks run one at a time in the order they were
     * submitted.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tools are not restored: the image is loaded again and the editor starts at its tools.
        super.onCreate(null);
        setContentView(R.layout.editor_activity);
        Intent intent = getIntent();
        // The extra defaults to false, so orientation is locked only when the caller asks for it.
        if (intent.getBooleanExtra("force_portrait", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A missing title falls back to the app's image editor string.
        String title = intent.getStringExtra("editor_title");
        ((TextView) findViewById(R.id.editor_title)).setText(title != null ? title : getString(R.string.image_editor));
        mainImage = findViewById(R.id.editor_image);
        overlay = findViewById(R.id.editor_overlay);
        tools = findViewById(R.id.editor_tools);
        // Tool and save buttons follow the image's loading state. The cast assumes the state only
        // reports Boolean values.
        mainImage.loadingState.observer = loaded -> setToolsEnabled((Boolean) loaded);
        findViewById(R.id.editor_back).setOnClickListener(new ViewClickListener(this));
        findViewById(R.id.editor_save).setOnClickListener(v -> onSaveRequested());
        findViewById(R.id.editor_close).setOnClickListener(v -> onCloseRequested());
        for (int i = 0; i < TOOL_IDS.length; i++) {
            final int index = i;
            View button = findViewById(TOOL_IDS[i]);
            // A missing feature extra counts as false, so each tool stays hidden unless the intent
            // turns it on by name.
            button.setVisibility(intent.getBooleanExtra(FEATURES[i], false) ? View.VISIBLE : View.GONE);
            // Each click builds a fresh fragment, so a tool keeps no settings from an earlier
            // visit.
            button.setOnClickListener(v -> showTool(newTool(index)));
        }
        // setCancelable(false) keeps back presses and outside taps from dismissing the dialog.
        loadingDialog = new AlertDialog.Builder(this).setMessage(R.string.editor_loading).setCancelable(false).create();

        // The numbered ImageLoadCallback hooks all run on the main thread. This one runs before
        // the load is queued; the next ones get the decoded bitmap, the failure or the final
        // completion.
        new ImageLoadCallback(this, 5).accept(null);
        final ImageLoadCallback show = new ImageLoadCallback(this, 8);
        final ImageLoadCallback loaded = new ImageLoadCallback(this, 6);
        runTask(() -> {
            String path = (String) FetchResultCallable.INSTANCE.call();
            // decodeFile returns null, rather than throwing, for a file it cannot decode. The null
            // check turns that case into an IOException, which runTask hands to the error hook
            // instead of the result hook.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + path);
            }
            return bitmap;
        }, bitmap -> {
            // On success the bitmap goes to its hook first, and only then is Boolean.TRUE
            // reported.
            show.accept(bitmap);
            loaded.accept(Boolean.TRUE);
        }, new ImageLoadCallback(this, 7), new ImageLoadCallback(this, 2));
    }

    /** Runs task off the main thread and hands its result or error, then completion, back to it. */
    public void runTask(final Callable<?> task, final ResultConsumer onResult, final ResultConsumer onError,
                        final CompletionAction onDone) {
        // execute queues the job on the single worker thread. Everything inside runs off the main
        // thread except the block posted with runOnUiThread.
        worker.execute(() -> {
            Object result = null;
            Throwable error = null;
            try {
                // Any Throwable is caught, not just Exception, so a failing task still reaches
                // onError and onDone instead of escaping the worker.
                result = task.call();
            } catch (Throwable e) {
                error = e;
            }
            // Copied into finals because the posted lambda may only capture effectively final
            // locals.
            final Object value = result;
            final Throwable failure = error;
            runOnUiThread(() -> {
                // Once the activity is destroyed no hook runs at all, not even onDone.
                if (isDestroyed()) {
                    return;
                }
                if (failure == null) {
                    onResult.accept(value);
                } else {
                    onError.accept(failure);
                }
                // onDone runs after whichever of the two hooks ran.
                onDone.run();
            });
        });
    }

    /**
     * The index follows TOOL_IDS order. Indexes 5 and 6 give the same AdjustTool in brightness or
     * saturation mode, and any index past 6 yields BeautyTool.
     */
    public ToolFragment newTool(int index) {
        switch (index) {
            case 0: return new TextTool();
            case 1: return new PaintTool();
            case 2: return new FilterTool();
            case 3: return new RotateTool();
            case 4: return new CropTool();
            case 5: return AdjustTool.create(false);
            case 6: return AdjustTool.create(true);
            default: return new BeautyTool();
        }
    }

    public void showTool(ToolFragment tool) {
        currentTool = tool;
        // The tool bar hides while a tool is open; showTools shows it again.
        tools.setVisibility(View.GONE);
        // replace drops any fragment already in the panel. commitNowAllowingStateLoss applies the
        // change at once and does not throw if the activity's state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.editor_tool_panel, tool).commitNowAllowingStateLoss();
    }

    /** Leaves the current tool and shows the tool bar again. */
    public void showTools() {
        if (currentTool != null) {
            // The fragment is removed at once. Clearing currentTool makes the next back press exit
            // or ask, instead of going to a tool.
            getSupportFragmentManager().beginTransaction().remove(currentTool).commitNowAllowingStateLoss();
            currentTool = null;
        }
        tools.setVisibility(View.VISIBLE);
    }

    public void setToolsEnabled(boolean enabled) {
        // Hidden buttons are switched too, since visibility and enabled state are independent.
        for (int id : TOOL_IDS) {
            findViewById(id).setEnabled(enabled);
        }
        findViewById(R.id.editor_save).setEnabled(enabled);
    }

    /** Shows bitmap as the current result; edited marks it as a change not yet saved. */
    public void changeMainBitmap(Bitmap bitmap, boolean edited) {
        // A null bitmap leaves the shown image, editedBitmap and isSaved untouched.
        if (bitmap == null) {
            return;
        }
        editedBitmap = bitmap;
        mainImage.setImageBitmap(bitmap);
        // A false flag never sets isSaved back to true; it only leaves it as it was.
        if (edited) {
            isSaved = false;
        }
    }

    public void showMessage(int stringRes) {
        Toast.makeText(this, stringRes, Toast.LENGTH_SHORT).show();
    }

    /** Saves the result as JPEG to the intent's output path. */
    public void onSaveRequested() {
        // Path and bitmap are read on the main thread before queuing, so edits made during the
        // save do not change what is written.
        final String path = getIntent().getStringExtra("output_path");
        final Bitmap bitmap = editedBitmap;
        new ImageLoadCallback(this, 1).accept(null);
        runTask(() -> {
            try (FileOutputStream out = new FileOutputStream(path)) {
                // Writes JPEG at quality 100, and compress's boolean goes to the result hook.
                // try-with-resources closes the stream even when compress fails. Any exception
                // from opening or writing the file ends in the error hook through runTask.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }, new ImageLoadCallback(this, 3), new ImageLoadCallback(this, 4), new ImageLoadCallback(this, 2));
    }

    /**
     * Hook for a finished save; by default it shows a short toast.
     */
    public void onSaveDone() {
        showMessage(R.string.editor_saved);
    }

    /**
     * Hook for the close button; by default it only finishes the activity.
     */
    public void onCloseRequested() {
        finish();
    }

    public void onExitRequested() {
        finish();
    }

    /**
     * Routes through onExitRequested, so an override of that hook also covers this path.
     */
    public void closeEditor() {
        onExitRequested();
    }

    /** From a tool back to the tools; from the tools, exit, asking first when edits are unsaved. */
    @Override
    public void onBackPressed() {
        // With a tool open, back goes to the tool instead of leaving the editor.
        if (currentTool != null) {
            currentTool.backToMain();
        } else if (isSaved) {
            onExitRequested();
        } else {
            // Unsaved edits: the positive button goes to ActionClickListener and the negative one
            // to CancelDialogListener. This branch itself does not exit.
            new AlertDialog.Builder(this).setMessage(R.string.editor_exit_unsaved)
                    .setPositiveButton(R.string.editor_exit, new ActionClickListener(this))
                    .setNegativeButton(R.string.editor_cancel, CancelDialogListener.INSTANCE).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued tasks finish, but the isDestroyed check in runTask drops their
        // results.
        worker.shutdown();
    }
}
