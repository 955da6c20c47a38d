/*
 * Full-screen viewer that picks an image from its launching intent, shows it in a zoomable gesture
 * layout and offers a bar of actions. onCreate registers the result launchers, builds the helpers
 * and the menu, then branches on the intent: an in-app launch carrying TAG_IMAGE_URI_PATH and an
 * external VIEW or SEND launch each pass through DeleteDialogs.requestPermission with their own
 * callback. displayImageList stores the chosen image's path, name and Uri in public fields that
 * onImageDeleted later reads. Ad lifecycle events are forwarded to the AdsController, and each
 * back press advances a process-wide counter that shows an interstitial when it is zero.
 */
package grant.raw.image.viewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.alexvasilkov.gestures.views.GestureFrameLayout;

import java.util.ArrayList;
import java.util.Locale;

import app.listener.CannotOpenListener;
import app.listener.ImageLoadListener;
import app.listener.ViewHideClickListener;
import app.listener.ViewerMenuActionListener;
import app.listener.WrongFileListener;

import app.constants.ImageFormats;
import app.constants.ThumbnailLoader;
import app.constants.DocumentReader;

import app.picker.StoragePicker;
import app.picker.DeleteDialogs;

import core.ActivityUtils;

import app.export.MediaDeleteRequester;
import app.export.DialogHelper;
import app.export.FavoritesStore;
import app.export.ImageSaver;

import ads.AdsController;

import counter.AdCounter;

import app.state.AppState;

import menu.MenuBarBuilder;

/**
 * Activity that shows an image on full screen with gestures
 */
public class RawImageViewerActivity extends AppCompatActivity {

    /**
     * Registered in onCreate with an empty callback, so results of activities started through it
     * are ignored.
     */
    public ActivityResultLauncher<Intent> startActivityLauncher;
    /**
     * Results of intent-sender requests go to a ViewerMenuActionListener built with code
     * DEFAULT_VALUE.
     */
    public ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher;
    public StoragePicker storagePicker;
    public MediaDeleteRequester deleteRequester;
    public FavoritesStore favoritesStore;
    public ThumbnailLoader imageLoader;
    public DocumentReader documentHelper;
    public ImageSaver imageSaver;
    public AdsController adManager;

    /**
     * imagePath and imageUri always hold the same string once displayImageList has run; imageUri
     * starts null, so onImageDeleted expects an image to have been shown first.
     */
    public String imagePath = "";
    public String fileName = "";
    public Uri imageUri = null;
    /**
     * Passed as the int code to ViewHideClickListener and ViewerMenuActionListener; the menu bar
     * uses 1 and the in-app launch uses 2.
     */
    public static final int DEFAULT_VALUE = 0;

    /*
        shows the first supported image of the list, or a prompt
        listing the supported formats if there is none
    */
    public final void displayImageList(ArrayList<String> imageList) {
        // Unsupported entries are dropped first, so index 0 below is the first supported image;
        // any later entries are never shown.
        imageList = ImageFormats.filterSupported(this, imageList);

        if (imageList.size() > 0) {
            // The display name comes from the document provider for the Uri, not from the path
            // text.
            DocumentFile documentFile = DocumentFile.fromSingleUri(this, Uri.parse(imageList.get(0)));
            String path = imageList.get(0);
            String name = documentFile.getName();
            imagePath = path;
            fileName = name;
            imageUri = Uri.parse(imagePath);
            ((TextView) findViewById(R.id.page_title)).setText("" + fileName);
            imageLoader.load(findViewById(R.id.image), imageUri, fileName, new ImageLoadListener(this));
    
            findViewById(R.id.back_button).setOnClickListener(new ViewHideClickListener(this, DEFAULT_VALUE));
            // The favorite control is hidden for every image shown through this method.
            findViewById(R.id.favorite).setVisibility(View.INVISIBLE);
        } else {
            // Builds an uppercase, comma-separated list; for example, extensions "abc" and "xyz"
            // give "ABC, XYZ", with no leading separator because the first entry is assigned
            // rather than appended.
            String supportedFormats = "";
            for (String format : ImageFormats.EXTENSIONS) {
                if (supportedFormats.isEmpty()) {
                    supportedFormats = format.toUpperCase(Locale.getDefault());
                } else {
                    supportedFormats = supportedFormats + ", " + format.toUpperCase(Locale.getDefault());
                }
            }
            String message = (getString(R.string.prompt_wrong_file) + "\n\n" + getString(R.string.prompt_supported_formats)) + ";\n\n" + supportedFormats;
            // Not cancelable, so only the OK button, handled by WrongFileListener, can close it.
            Dialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.info)
                    .setMessage(message)
                    .setPositiveButton(R.string.okay, new WrongFileListener(this, this))
                    .create();
            dialog.show();
        }
    }

    //mark image as deleted and close activity once the prompt is confirmed
    public final void onImageDeleted(boolean status) {
        // Records the result in the shared AppState singleton and appends this image's Uri string
        // to its deleted list, then drops the image from favorites before telling the user.
        AppState.getInstance().deleted = status;
        AppState.getInstance().deletedUris.add(imageUri.toString());
        favoritesStore.removeFavorite(imageUri);

        // Not cancelable, so the activity finishes only after the user confirms with OK.
        Dialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.info)
                .setMessage(R.string.prompt_image_deleted)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    //prompt image was not deleted
    public final void showDeleteFailedMessage() {
        String title = getString(R.string.info);
        String message = getString(R.string.prompt_image_not_deleted);
        DialogHelper.showMessage(this, title, message);
    }

    /**
     * Static and takes the activity explicitly; the dialog is built in every case but shown only
     * while the activity is not destroyed, since a dialog cannot be attached to a destroyed
     * activity's window.
     */
    public static void showCannotOpenDialog(RawImageViewerActivity rawImageViewerActivity) {
        Dialog dialog = new AlertDialog.Builder(rawImageViewerActivity)
                .setCancelable(false)
                .setTitle(R.string.info)
                .setMessage(rawImageViewerActivity.getString(R.string.app_name) + " " + rawImageViewerActivity.getString(R.string.prompt_cannot_open))
                .setPositiveButton(R.string.okay, new CannotOpenListener(rawImageViewerActivity))
                .create();
        if (!rawImageViewerActivity.isDestroyed()) {
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, so the window flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_raw_image_viewer);

        // Activity-result launchers have to be registered before the activity reaches the started
        // state, which is why both are created at the top of onCreate.
        startActivityLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                        }
                );
        intentSenderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                new ViewerMenuActionListener(this, DEFAULT_VALUE)
        );

        setSupportActionBar(findViewById(R.id.toolbar));

        GestureFrameLayout gestureView = findViewById(R.id.gesture_view);
        // Pan, zoom and double tap are enabled; zoom is capped at 50 with an overzoom factor of 2
        // and no overscroll distance in either direction.
        gestureView.getController().getSettings()
                .setMaxZoom(50f)
                .setDoubleTapZoom(-1f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0.0f, 0.0f)
                .setOverzoomFactor(2.0f);

        // imageSaver is created last because it takes storagePicker and adManager, which
        // must exist first.
        storagePicker = new StoragePicker(this);
        deleteRequester = new MediaDeleteRequester(this);
        favoritesStore = new FavoritesStore(this);
        imageLoader = new ThumbnailLoader(this);
        documentHelper = new DocumentReader(this);

        // Items are added in a fixed order; delete is added only on Android 11 (API level R) and
        // above. The bar starts hidden and its clicks go to a ViewerMenuActionListener with code
        // 1.
        MenuBarBuilder menuBuilder = new MenuBarBuilder(this, findViewById(R.id.menu_bar));
        menuBuilder.addItem(R.string.edit, R.drawable.ic_edit);
        menuBuilder.addItem(R.string.save, R.drawable.ic_save);
        menuBuilder.addItem(R.string.share, R.drawable.ic_share);
        menuBuilder.addItem(R.string.info, R.drawable.ic_info);
        menuBuilder.addItem(R.string.print, R.drawable.ic_print);
        menuBuilder.addItem(R.string.copy, R.drawable.ic_copy);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            menuBuilder.addItem(R.string.delete, R.drawable.ic_delete);
        }
        menuBuilder.listener = new ViewerMenuActionListener(this, 1);
        findViewById(R.id.menu_bar).setVisibility(View.GONE);

        Intent intent = getIntent();
        // An intent with neither the extra nor a VIEW or SEND action loads nothing.
        if (intent != null) {
            if (intent.hasExtra("TAG_IMAGE_URI_PATH")) { // if called from within app
                DeleteDialogs.requestPermission(this, new ViewerMenuActionListener(this, 2));
            } else if (intent.getAction() != null && (intent.getAction().equals(Intent.ACTION_VIEW) || intent.getAction().equals(Intent.ACTION_SEND))) {
                // if called from other app or launcher
                findViewById(R.id.favorite).setVisibility(View.INVISIBLE);
                // For external launches the callback is handed the intent itself.
                DeleteDialogs.requestPermission(this, new androidx.privacysandbox.ads.adservices.java.internal.a_2(this, intent));
            }
        }

        // Ads are set up after the content has been requested; promoContainer and
        // initializeMobileAds are set before loadAds so the load sees them.
        adManager = new AdsController(this, findViewById(R.id.ad_layout));
        adManager.promoContainer = findViewById(R.id.ad_space);
        adManager.initializeMobileAds = true;
        adManager.loadAds();

        imageSaver = new ImageSaver(this, storagePicker, adManager, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adManager is assigned near the end of onCreate, so each lifecycle forward checks it for
        // null.
        if (adManager != null) {
            adManager.lifecycleHandler.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.lifecycleHandler.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.lifecycleHandler.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adManager != null) {
            adManager.lifecycleHandler.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adManager != null) {
            adManager.lifecycleHandler.onStop();
        }
    }

    /**
     * Shares the AdCounter singleton with SavedImagesActivity. Trace: at count 0 the interstitial
     * shows and count becomes 1; calls at 1 to 3 only increment; at 4 the count reaches 5, which
     * is above 4, so it resets to 0 and the next call shows again, giving one interstitial every
     * five calls.
     */
    public void incrementAdCounter() {
        if (AdCounter.getInstance().count == 0) {
            if (adManager != null) {
                adManager.lifecycleHandler.showInterstitial();
            }
        }

        AdCounter.getInstance().count++;
        if (AdCounter.getInstance().count > 4) {
            AdCounter.getInstance().count = 0;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The slide transition is applied after the default handling has finished the activity.
        super.onBackPressed();
        ActivityUtils.slideRight(this);
        incrementAdCounter();
    }
}
