/*
 * Extends the image editor screen with saving, banner ads and exit handling. onCreate builds the
 * storage picker and the ads controller before the ImageSaver that takes both, so the saver
 * receives non-null helpers. A save request first goes through DeleteDialogs.requestPermission
 * and, on confirmation, hands a bitmap made from editedBitmap to the saver together with the
 * target from SaveSettings. Closing or exiting finishes with a slide animation and requests an
 * interstitial each time, without the navigation counter used by the viewer screens.
 */
package grant.raw.image.viewer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.LinearLayout;

import grant.github.io.image.editor.EditImageActivity;

import java.util.ArrayList;

import app.picker.DeleteDialogs;

import app.picker.StoragePicker;

import app.export.ImageSaver;

import settings.SaveSettings;

import core.ActivityUtils;

import ads.AdsController;

public class EditorActivity extends EditImageActivity {


    public AdsController adHelper;
    public StoragePicker fileHelper;
    public ImageSaver imageSaver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fileHelper = new StoragePicker(this);

        LinearLayout phoneAdLayout = (LinearLayout) findViewById(R.id.ad_layout);
        adHelper = new AdsController(this, phoneAdLayout);
        adHelper.promoContainer = (LinearLayout) findViewById(R.id.ad_space);
        adHelper.initializeMobileAds = true;
        adHelper.loadAds();


        // Must stay after the fileHelper and adHelper assignments, since the saver is given both
        // at construction.
        imageSaver = new ImageSaver(this, fileHelper, adHelper, true);
    }


    @Override
    public void onSaveRequested() {
        DeleteDialogs.requestPermission(this, new DeleteDialogs.ConfirmCallback() {
            @Override
            public void onGrantResult(boolean isConfirm) {
                // Nothing is saved when the prompt is declined.
                if(isConfirm){
                    ArrayList<Bitmap> images = new ArrayList<>();
                    // The list holds exactly one bitmap, created from the edited result at the
                    // moment of confirmation.
                    images.add(Bitmap.createBitmap(editedBitmap));
                    imageSaver.showSaveDialog(images, SaveSettings.getInstance().target);
                }
            }
        });
    }

    @Override
    public void onCloseRequested() {
        finish();
        ActivityUtils.slideRight(EditorActivity.this);
        if (adHelper != null) {
            adHelper.lifecycleHandler.showInterstitial();
        }
    }

    @Override
    public void onExitRequested() {
        finish();
        ActivityUtils.slideRight(EditorActivity.this);
        if (adHelper != null) {
            adHelper.lifecycleHandler.showInterstitial();
        }
    }

    @Override
    public void onPause() {
        // Lifecycle callbacks here only forward to the ad lifecycle handler, skipped while
        // adHelper is null.
        super.onPause();
        if (adHelper != null) {
            adHelper.lifecycleHandler.onPause();
        }
    }

    /**
     * Called when the activity is about to become visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adHelper != null) {
            adHelper.lifecycleHandler.onStart();
        }
    }


    /**
     * Called when the activity is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adHelper != null) {
            adHelper.lifecycleHandler.onStop();
        }
    }


    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adHelper != null) {
            adHelper.lifecycleHandler.onDestroy();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adHelper != null) {
            adHelper.lifecycleHandler.onResume();
        }
    }

}
