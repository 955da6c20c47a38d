/*
 * Handles the image viewer's menu, its access grants and its delete result. Menu ids 1 and 5 first
 * load the current image through documentHelper and continue in the listener passed to it. Ids 2
 * and 7 ask DeleteDialogs for access with a listener that carries on the work, 3 and 6 share or
 * copy the single image, and 4 shows its metadata. The mode field picks what onGrantResult does: 2
 * reloads the viewer's image and buttons from the launch intent, and any other mode runs the
 * delete flow, either through an in-app confirmation or the system delete request.
 */
package app.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.documentfile.provider.DocumentFile;

import app.export.CancelOnClickListener;
import app.export.CopyDialog;
import app.export.TitleOnShowListener;
import grant.raw.image.viewer.EditorActivity;
import grant.raw.image.viewer.R;
import grant.raw.image.viewer.RawImageViewerActivity;
import menu.ActionMenu;
import app.picker.DeleteDialogs;
import share.ShareUtils;
import kotlin.text.StringsKt;
import app.text.LineBuilder;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Menu, permission and activity-result callbacks for RawImageViewerActivity.
 */
public final class ViewerMenuActionListener
        implements ActivityResultCallback, ActionMenu.OnActionListener, DeleteDialogs.ConfirmCallback {
    public final RawImageViewerActivity viewer;
    /**
     * A mode of 2 selects the reload path in onGrantResult; any other value selects delete.
     */
    public final int mode;

    @Override
    public void onMenuAction(int menuId) {
        final RawImageViewerActivity viewer = this.viewer;
                switch (menuId) {
                    case 1: {
                        try {
                            // The editor intent turns on every feature flag, sets the localized
                            // title and forces portrait.
                            Intent intent = new Intent(viewer, EditorActivity.class);
                            intent.putExtra("add_text_feature", true);
                            intent.putExtra("paint_feature", true);
                            intent.putExtra("filter_feature", true);
                            intent.putExtra("rotate_feature", true);
                            intent.putExtra("crop_feature", true);
                            intent.putExtra("brightness_feature", true);
                            intent.putExtra("saturation_feature", true);
                            intent.putExtra("beauty_feature", true);
                            String editorTitle = viewer.getString(R.string.image_editor);
                            intent.putExtra("editor_title", editorTitle);
                            intent.putExtra("force_portrait", true);
                            intent.putExtra("support_action_bar_visibility", true);
                            if (StringsKt.isBlank("file//:")) {
                                throw new Exception("Source image path required. Use withSourcePath(path) to provide the output image path.");
                            }
                            intent.putExtra("source_path", "file//:");
                            if (StringsKt.isBlank("file//:")) {
                                throw new Exception("Output image path required. Use withOutputPath(path) to provide the output image path.");
                            }
                            intent.putExtra("output_path", "file//:");
                            // The editor intent is only handed to EditorActivity's launch path
                            // after documentHelper loads the current image.
                            viewer.documentHelper.load(viewer.imageUri, viewer.fileName, new EditorLaunchListener(viewer, intent));
                        } catch (Exception e) {
                            // Any failure while building the intent or starting the load is
                            // printed, and the action ends without opening the editor.
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 2: {
                        // ViewerPermissionListener continues once DeleteDialogs reports the grant
                        // result.
                        DeleteDialogs.requestPermission(viewer, new ViewerPermissionListener(viewer));
                        break;
                    }
                    case 3: {
                        // Sharing and copying reuse the list-based helpers with a one-element list
                        // holding the current image path.
                        ArrayList<String> shareList = new ArrayList<String>();
                        shareList.add(viewer.imagePath);
                        ShareUtils.shareImages(viewer, shareList);
                        break;
                    }
                    case 4: {
                        final String title = viewer.getString(R.string.info);
                        final Uri uri = viewer.imageUri;
                        String dialogMessage;
                        dialogMessage = "";
                        // collect the readable metadata tags as HTML
                        try {
                            // Each metadata directory's tags become bold name and value pairs.
                            // Tags with a null name, a name containing Unknown tag, or a blank
                            // description are skipped, and both parts are HTML-escaped before they
                            // are joined.
                            Iterator<Directory> iterator = ImageMetadataReader.readMetadata(viewer.getContentResolver().openInputStream(uri)).getDirectories().iterator();
                            while (iterator.hasNext()) {
                                for (Tag tag : Collections.unmodifiableCollection(iterator.next().getTags())) {
                                    if (tag == null) continue;
                                    String tagName = tag.getTagName();
                                    if (tagName == null || tagName.contains("Unknown tag")) continue;
                                    String tagValue = tag.getDescription();
                                    if (tagValue == null || tagValue.trim().isEmpty()) continue;
                                    dialogMessage = dialogMessage + "<b>" + Html.escapeHtml(tagName) + " : </b><br/>" + Html.escapeHtml(tagValue) + "<br/><br/>";
                                }
                            }
                        } catch (Exception e) {
                            // A read failure keeps whatever text was collected so far, so the
                            // dialog still opens and may be empty.
                            e.printStackTrace();
                        }
                        // Flag 0 selects the legacy mode of Html.fromHtml.
                        final Spanned msg = Html.fromHtml(dialogMessage, 0);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(viewer).setCancelable(false).setMessage(msg).setPositiveButton(R.string.dismiss, new CancelOnClickListener());
                        final AlertDialog dialog = dialogBuilder.create();
                        // The title is applied through TitleOnShowListener when the dialog shows,
                        // not on the builder.
                        dialog.setOnShowListener(new TitleOnShowListener(dialog, title));
                        dialog.show();
                        break;
                    }
                    case 5: {
                        // Saving continues in ImageSavedListener once documentHelper has loaded
                        // the image.
                        viewer.documentHelper.load(viewer.imageUri, viewer.fileName, new ImageSavedListener(viewer));
                        break;
                    }
                    case 6: {
                        ArrayList<String> copyList = new ArrayList<String>();
                        copyList.add(viewer.imagePath);
                        new CopyDialog(viewer, viewer.storagePicker).showCopyDialog(copyList);
                        break;
                    }
                    case 7: {
                        // Mode 3 sends the grant into the default branch of onGrantResult, which
                        // handles deletion.
                        DeleteDialogs.requestPermission(viewer, new ViewerMenuActionListener(viewer, 3));
                        break;
                    }
                }
    }

    @Override
    public void onGrantResult(boolean granted) {
        switch (mode) {
            default: {
                final RawImageViewerActivity viewer = this.viewer;
                        if (granted) {
                            // Document URIs get an in-app yes/no dialog handled by
                            // DeleteConfirmListener and DeleteCancelListener. Other URIs go
                            // straight to the system delete request through intentSenderLauncher.
                            if (DocumentFile.isDocumentUri(viewer, viewer.imageUri)) {
                                new AlertDialog.Builder(viewer).setCancelable(false).setTitle(R.string.info).setMessage(R.string.prompt_delete).setNegativeButton(R.string.no, new DeleteCancelListener(viewer)).setPositiveButton(R.string.yes, new DeleteConfirmListener(viewer)).create().show();
                            } else {
                                ArrayList<Uri> paths = new ArrayList<Uri>();
                                paths.add(viewer.imageUri);
                                viewer.deleteRequester.requestDelete(paths, viewer.intentSenderLauncher);
                            }
                        }
                break;
            }
            case 2: {
                final RawImageViewerActivity viewer = this.viewer;
                        if (granted) {
                            // The path and name come from the launch intent's TAG_IMAGE_URI_PATH
                            // and TAG_IMAGE_NAME extras, as set by FileSelectionHandler, and both
                            // extras must be present.
                            viewer.imagePath = viewer.getIntent().getExtras().getCharSequence("TAG_IMAGE_URI_PATH").toString();
                            viewer.fileName = viewer.getIntent().getExtras().getCharSequence("TAG_IMAGE_NAME").toString();
                            viewer.imageUri = Uri.parse(viewer.imagePath);
                            ((TextView)viewer.findViewById(R.id.page_title)).setText(LineBuilder.start("").append(viewer.fileName).toString());
                            // The image is loaded into the main view with ImageLoadListener
                            // handling the outcome, and the back button gets a listener that hides
                            // it before acting.
                            viewer.imageLoader.load((ImageView)viewer.findViewById(R.id.image), viewer.imageUri, viewer.fileName, new ImageLoadListener(viewer));
                            ((ImageView)viewer.findViewById(R.id.back_button)).setOnClickListener(new ViewHideClickListener(viewer, RawImageViewerActivity.DEFAULT_VALUE));
                            // The favorite button is hidden for document URIs, but its icon and
                            // click listener are still set below.
                            if (DocumentFile.isDocumentUri(viewer, viewer.imageUri)) {
                                ((ImageView)viewer.findViewById(R.id.favorite)).setVisibility(View.GONE);
                            }
                            // The icon reflects whether favoritesStore already holds this URI. The
                            // click listener uses mode 1, which ViewHideClickListener routes to
                            // FavoriteToggleRunnable.
                            if (viewer.favoritesStore.isFavorite(viewer.imageUri)) {
                                ((ImageView)viewer.findViewById(R.id.favorite)).setImageResource(2131230893);
                            } else {
                                ((ImageView)viewer.findViewById(R.id.favorite)).setImageResource(2131230892);
                            }
                            ((ImageView)viewer.findViewById(R.id.favorite)).setOnClickListener(new ViewHideClickListener(viewer, 1));
                        }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(Object result) {
        final RawImageViewerActivity viewer = this.viewer;
                // RESULT_OK means the delete was approved. Any other code,
                // including cancel, shows the failure message.
                if (((ActivityResult)result).getResultCode() == Activity.RESULT_OK) {
                    viewer.onImageDeleted(false);
                } else {
                    viewer.showDeleteFailedMessage();
                }
    }

    public ViewerMenuActionListener(RawImageViewerActivity viewer, int mode) {
        this.mode = mode;
        this.viewer = viewer;
    }

}
