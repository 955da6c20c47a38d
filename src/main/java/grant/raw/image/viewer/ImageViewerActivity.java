/*
 * Opens one image or PDF inside a zoomable gesture layout, given a URI string and a display name
 * in the intent extras. The name's extension picks the path: a .pdf name loads pages into a
 * PDFView through PdfDocumentLoader, anything else goes to Glide with caching off, and the unused
 * view is hidden. Both paths hide the loading spinner on success and show a non-cancelable failure
 * dialog on error. Back navigation, from the toolbar icon or the system button, ticks the shared
 * NavigationCounter so an interstitial shows on every fifth step, and each lifecycle callback
 * forwards to the ads controller.
 */
package grant.raw.image.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.util.Locale;

import app.listener.ExitDialogListener;
import app.listener.ViewVisibility;
import app.pdf.PdfDocumentLoader;

import counter.NavigationCounter;

import share.ShareUtils;

import core.ActivityUtils;

import ads.AdsController;

public class ImageViewerActivity extends AppCompatActivity {

    /**
     * Both start as empty strings and are overwritten in onCreate; imagePath is the string that
     * imageUri is parsed from.
     */
    public String imagePath = "";
    public String imageName = "";
    public AdsController adHelper;

    public Uri imageUri = null;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_image_viewer);


        // Both extras are required; if one is missing, onCreate fails here before any viewer is
        // set up.
        imagePath = getIntent().getExtras().getCharSequence("TAG_IMAGE_URI_PATH").toString();
        imageName = getIntent().getExtras().getCharSequence("TAG_IMAGE_NAME").toString();
        imageUri = Uri.parse(imagePath);

        setSupportActionBar(findViewById(R.id.toolbar));

        ((TextView) findViewById(R.id.page_title)).setText("" + imageName);
        final GestureFrameLayout rootLayout = findViewById(R.id.gesture_view);
        // Zoom is capped at 50x, and zero overscroll stops panning at the content edges.
        rootLayout.getController().getSettings()
                .setMaxZoom(50.0F)
                .setDoubleTapZoom(-1.0f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setOverscrollDistance(0.0f, 0.0f)
                .setOverzoomFactor(2.0f);
        // The choice rests on the display name, not on the URI or the content type; lowercasing
        // with Locale.ROOT keeps the check the same under any device language, so a name ending in
        // .PDF also counts as a PDF.
        if (imageName.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            ImageView imageView = findViewById(R.id.image);
            imageView.setVisibility(View.GONE);
            PDFView pdfView = findViewById(R.id.pdf_view);
            // The document is opened through a method reference, so PDFView calls openDocument on
            // the loader when it loads.
            PDFView.Configurator configurator = pdfView.fromSource(new PdfDocumentLoader(imageUri)::openDocument);

            // Pages scroll vertically, fitted to the view width, with no gaps, snapping or fling
            // paging; a failing single page is only logged, while a whole-document error shows the
            // failure dialog.
            configurator.enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onLoad(pages -> findViewById(R.id.loading).setVisibility(View.GONE))
                    .onError(error -> ImageViewerActivity.showOpenFailureDialog(ImageViewerActivity.this))
                    .onPageError((page, error) -> error.printStackTrace())
                    .enableAntialiasing(true)
                    .spacing(0)
                    .autoSpacing(false)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .fitEachPage(false)
                    .pageSnap(false)
                    .pageFling(false)
                    .nightMode(false);
            configurator.load();
        } else {
            final PDFView pdfView = findViewById(R.id.pdf_view);
            pdfView.setVisibility(View.GONE);

            // Disk and memory caches are both bypassed, so every open decodes the image from its
            // URI again.
            RequestBuilder<Drawable> builder = (RequestBuilder<Drawable>) Glide.with(this)
                    .load(imageUri)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            ImageViewerActivity.showOpenFailureDialog(ImageViewerActivity.this);
                            // Returning false in both callbacks leaves Glide to finish its normal
                            // handling, such as placing the drawable into the ImageView; on
                            // failure the spinner is not hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            ((ProgressBar) findViewById(R.id.loading)).setVisibility(View.GONE);
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            builder.into((ImageView) findViewById(R.id.image));
        }

        // Back Arrow
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(backIconView -> {
            // Unlike the album screen's back icon, the delayed finish here also ticks the ad
            // counter.
            ViewVisibility.setVisibilityAndCreateHandler(backIconView, View.INVISIBLE).postDelayed(() -> {
                backIconView.setVisibility(View.VISIBLE);
                finish();
                ActivityUtils.slideRight(ImageViewerActivity.this);
                tickAdCounter();
            }, 50L);

        });

        // Share this image
        ((ImageView) findViewById(R.id.share)).setOnClickListener(shareIcon -> {
            ViewVisibility.setVisibilityAndCreateHandler(shareIcon, View.INVISIBLE).postDelayed(() -> {
                shareIcon.setVisibility(View.VISIBLE);
                // Shares the URI string as given in the intent, whether the item is an image or a
                // PDF.
                ShareUtils.shareImage(this, imageUri.toString());
            }, 50L);

        });

        LinearLayout phoneAdLayout = (LinearLayout) findViewById(R.id.ad_layout);
        adHelper = new AdsController(this, phoneAdLayout);
        adHelper.promoContainer = (LinearLayout) findViewById(R.id.ad_space);
        adHelper.initializeMobileAds = true;
        adHelper.loadAds();

    }


    // An ad is shown once every five calls.
    public void tickAdCounter() {
        // Same cycle and same singleton as the album screen: e.g. two back steps there and three
        // here complete one five-call cycle, with the interstitial on the call that finds the
        // count at 0.
        if (NavigationCounter.getInstance().count == 0) {
            if (adHelper != null) {
                adHelper.lifecycleHandler.showInterstitial();
            }
        }
        NavigationCounter.getInstance().count = NavigationCounter.getInstance().count + 1;
        if (NavigationCounter.getInstance().count > 4) {
            NavigationCounter.getInstance().count = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Every system back both animates the exit and ticks the counter.
        super.onBackPressed();
        ActivityUtils.slideRight(ImageViewerActivity.this);
        tickAdCounter();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // No items are handled here, so the toolbar home item falls through to the default
        // behavior.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Static but bound to this activity type; setCancelable(false) means the dialog closes only
     * through its OK button, whose listener is an ExitDialogListener built on the same activity,
     * and the message is the app name followed by the cannot-open prompt.
     */
    public static void showOpenFailureDialog(ImageViewerActivity context) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.info)
                .setMessage(context.getString(R.string.app_name) + " " + context.getString(R.string.prompt_cannot_open))
                .setPositiveButton(R.string.okay, new ExitDialogListener(context))
                .create()
                .show();
    }


    @Override
    public void onPause() {
        // Each lifecycle callback below forwards to the ad lifecycle handler, skipped while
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
