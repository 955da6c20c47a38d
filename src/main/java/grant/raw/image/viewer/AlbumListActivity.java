/*
 * Shows one album's images in a four-column grid, built from a path list and an album title that
 * the launching intent must carry, and offers back and share-all buttons. Banner ads are set up at
 * the end of onCreate, and each lifecycle callback forwards to the ads controller's lifecycle
 * handler when it exists. System back and the toolbar home item advance a process-wide
 * NavigationCounter through tickAdCounter, which decides when an interstitial appears. On each
 * resume the grid is redrawn when AppState reports changed favorites, and paths that AppState
 * lists as deleted are removed from the adapter's list.
 */
package grant.raw.image.viewer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.ImageAdapter;

import ads.AdsController;

import counter.NavigationCounter;

import grant.raw.image.viewer.databinding.ActivityAlbumListBinding;

import app.listener.ViewVisibility;

import share.ShareUtils;

import app.state.AppState;

import core.ActivityUtils;

public class AlbumListActivity extends AppCompatActivity {


    public RecyclerView imageList = null;
    public ArrayList<String> imagePaths;
    /**
     * Stays null when the album has no images, which is why onResume checks it before use.
     */
    public ImageAdapter adapter;

    public String albumName;
    public ActivityAlbumListBinding binding;

    public AdsController adHelper;


    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = ActivityAlbumListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Both extras are read without null checks, so the launching intent must supply the list
        // and the album title.
        imagePaths = getIntent().getStringArrayListExtra("ALBUM_IMAGE_LIST");
        final String str_album = getIntent().getExtras().getCharSequence("ALBUM_IMAGE").toString();
        albumName = str_album;

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        ((TextView) findViewById(R.id.page_title)).setText("" + albumName);

        imageList = binding.list;

        // With an empty list no layout manager or adapter is attached, so the grid stays blank and
        // adapter stays null.
        if (imagePaths.size() > 0) {
            GridLayoutManager manager = new GridLayoutManager(this, 4);
            int defaultItemPrefetchCount = imagePaths.size();
            // The initial prefetch count is the whole list size, e.g. 40 for a 40-image album.
            manager.setInitialPrefetchItemCount(defaultItemPrefetchCount);
            imageList.setLayoutManager(manager);
            // No group extension here: each cell takes its document's own name.
            adapter = new ImageAdapter(this, imagePaths, null);
            imageList.setAdapter(adapter);
            // A fresh pool used only by this list, so recycled cells are not shared with other
            // RecyclerViews.
            RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
            imageList.setRecycledViewPool(recycledViewPool);
        }

        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(backIconView -> {
            // The icon is hidden and the finish is posted 50 ms later as brief tap feedback; this
            // path does not call tickAdCounter, unlike system back and the home item.
            ViewVisibility.setVisibilityAndCreateHandler(backIconView, View.INVISIBLE).postDelayed(() -> {
                backIconView.setVisibility(View.VISIBLE);
                finish();
                ActivityUtils.slideRight(AlbumListActivity.this);
            }, 50L);
        });

        // Share all images of the album
        ((ImageView) findViewById(R.id.share)).setOnClickListener(shareIcon -> {
            ViewVisibility.setVisibilityAndCreateHandler(shareIcon, View.INVISIBLE).postDelayed(() -> {
                shareIcon.setVisibility(View.VISIBLE);
                // Sharing is skipped for an empty album.
                if(imagePaths.size() > 0) {
                    ShareUtils.shareImages(this, imagePaths);
                }
            }, 50L);
        });


        LinearLayout phoneAdLayout = (LinearLayout) findViewById(R.id.ad_layout);
        // Ad setup comes after setContentView because it looks up ad_layout and ad_space in the
        // inflated layout.
        adHelper = new AdsController(this, phoneAdLayout);
        adHelper.promoContainer = (LinearLayout) findViewById(R.id.ad_space);
        adHelper.initializeMobileAds = true;
        adHelper.loadAds();

    }


    // An ad is shown once every five calls.
    public void tickAdCounter() {
        // Trace from 0: the call that finds 0 shows an interstitial, later calls raise the count
        // to 1, 2, 3 and 4, and the fifth call's increment to 5 wraps it back to 0. The counter is
        // a shared singleton, so calls from other screens advance the same cycle.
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
        // The slide animation runs after super.onBackPressed starts finishing the activity, and
        // every back press ticks the counter.
        super.onBackPressed();
        ActivityUtils.slideRight(AlbumListActivity.this);
        tickAdCounter();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's home item finishes without the slide animation but still ticks the ad
        // counter.
        if (item.getItemId() == android.R.id.home) {
            finish();
            tickAdCounter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adHelper != null) {
            adHelper.lifecycleHandler.onResume();
        }
        // Changed favorites only need a redraw, so the whole grid is rebound without altering the
        // list.
        if (AppState.getInstance().favoritesChanged) {
            if (adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        // detect deleted image
        if(adapter != null) {
            if (AppState.getInstance().deletedUris != null && !AppState.getInstance().deletedUris.isEmpty()) {
                // temp is the adapter's own list object, so removals change it directly; each
                // match removes one occurrence and triggers a full refresh, e.g. uris [a, b, c]
                // with deletedUris [b, x] becomes [a, c] after one refresh, with x ignored.
                ArrayList<String> temp = adapter.uris;
                for (String imagePath : AppState.getInstance().deletedUris) {
                    if (temp.contains(imagePath)) {
                        temp.remove(imagePath);
                        adapter.uris = temp;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle callback below only forwards to the ad lifecycle handler, guarded in case
        // adHelper is null.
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

}
