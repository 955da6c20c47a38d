/*
 * Lists the images kept by SavedImagesStore in a four-column grid, in reverse of the store's
 * order. onCreate sets up the full-screen window, the back button and a linear layout manager,
 * then loadSavedImages swaps in a grid manager and an adapter when the list is non-empty, or shows
 * an info view when it is empty. Leaving the screen through either the back button or system back
 * advances the same AdCounter cycle that RawImageViewerActivity uses.
 */
package grant.raw.image.viewer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.ImageGridHost;

import counter.AdCounter;

import core.ActivityUtils;

import app.export.SavedImagesStore;

import app.listener.ViewVisibility;

import ads.AdsController;

/**
 * Lists saved images in a grid
 */
public class SavedImagesActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public SavedImagesStore imageStore;
    public AdsController adManager;

    /*
        loads the saved images into the list in reverse order
    */
    public void loadSavedImages() {
        // The store's list is read once per call; the copy below is what the adapter receives.
        ArrayList<String> imageList = imageStore.getSavedImages();

        ArrayList<String> displayList = new ArrayList<String>();

        //reverse list so that the last items will be at the top of list
        int i = 0;
        // Walks the source from its last index down; for [a, b, c], maxIndex goes 2, 1, 0 and the
        // result is [c, b, a].
        int maxIndex = imageList.size() - 1;
        while (i < imageList.size()) {
            displayList.add(imageList.get(maxIndex));
            maxIndex--;
            i++;
        }

        // With an empty list no adapter is set, leaving the linear manager from onCreate in place.
        if (displayList.size() > 0) {
            //show in RecyclerView
            LinearLayoutManager layoutManager = new GridLayoutManager(this, 4);

            // Asks the layout manager to prefetch every item, not just the visible ones.
            layoutManager.setInitialPrefetchItemCount(displayList.size());
            recyclerView.setLayoutManager(layoutManager);

            // create an Object for Adapter
            ImageGridHost imageAdapter = new ImageGridHost(this, displayList);

            // set the adapter object to the Recyclerview
            recyclerView.setAdapter(imageAdapter);
            // Each load gets its own view pool rather than sharing one.
            recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        }

        if (displayList.size() > 0) {
            // The title shows the label followed by the count, so three images end with "  (3)".
            findViewById(R.id.list_info).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.page_title)).setText(getString(R.string.action_saved_images) + "  (" + displayList.size() + ")");
        } else {
            findViewById(R.id.list_info).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same five-call cycle as the viewer's counter: an interstitial at count 0, reset to 0 once
     * the count passes 4.
     */
    public void updateAdCounter() {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_saved_images);

        imageStore = new SavedImagesStore(this);

        setSupportActionBar(findViewById(R.id.toolbar));

        ((TextView) findViewById(R.id.page_title)).setText(getString(R.string.action_saved_images));
        (findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View cView = v;
                // The button is hidden and, 50 ms later, made visible again before the activity
                // finishes with the slide transition and the counter advances.
                ViewVisibility.setVisibilityAndCreateHandler(cView, View.INVISIBLE).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cView.setVisibility(View.VISIBLE);
                        finish();
                        ActivityUtils.slideRight(SavedImagesActivity.this);
                        updateAdCounter();
                    }
                }, 50);
            }
        });

        recyclerView = findViewById(R.id.list);
        // Placeholder manager so the list has one before loadSavedImages runs; replaced by the
        // grid when there are items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Images are loaded before the ads are set up.
        loadSavedImages();

        adManager = new AdsController(this, findViewById(R.id.ad_layout));
        adManager.promoContainer = findViewById(R.id.ad_space);
        adManager.initializeMobileAds = true;
        adManager.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.slideRight(this);
        updateAdCounter();
    }

}
