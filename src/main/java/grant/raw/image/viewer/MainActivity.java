/*
 * Hosts the main screen of the image viewer: a three-page pager (picture grid, albums, favorites)
 * with matching tabs, a toolbar that switches into a multi-select mode, a bottom action bar, ads
 * and an options menu of app-level actions. Selection state lives in the shared AppState singleton
 * (selectedUris and paths). setSelectionMode is the one entry that flips the mode flag, redraws
 * the toolbar and pushes the mode into the grid's adapter. The pager adapter creates the fragments
 * lazily and writes them into this activity's fields, so each use of gridFragment, albumFragment
 * or favoriteFragment is null-checked. Tab changes, swipes and refresh taps feed advanceAdCycle,
 * and the start, resume, pause, stop and destroy callbacks are forwarded to the ad controller's
 * lifecycle handler.
 */
package grant.raw.image.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.homesoft.photo.libraw.LibRaw;

import ads.AdsController;
import app.adapter.FolderAdapter;
import app.constants.ImageFormats;
import cycle.AdCycleState;
import grant.raw.image.viewer.databinding.ActivityMainBinding;
import app.export.DialogHelper;
import app.export.ImageSaver;
import export.Language;
import app.export.MediaDeleteRequester;
import app.gallery.AlbumFragment;
import app.gallery.FavoriteFragment;
import app.gallery.MyPicturesFragment;
import app.listener.CancelDialogListener;
import app.listener.ClosePreviewListener;
import app.listener.LanguageSelectListener;
import app.listener.MainActionListener;
import app.listener.StorageSourceListener;
import menu.MenuBarBuilder;
import app.picker.DeleteDialogs;
import app.picker.StoragePicker;
import grant.raw.image.viewer.revenue.AdMobInAppBillingActivity;

import java.util.ArrayList;
import java.util.Locale;

import rater.AppRater;
import rater.DontAskListener;
import rater.NoThanksListener;
import rater.RateNowListener;
import rater.RatingImageListener;
import rating.RateHelper;
import app.state.AppHolder;
import app.state.AppState;
import core.ActivityUtils;

public class MainActivity extends AppCompatActivity {

    public static final int startRequest = 0;
    public StoragePicker storagePicker;
    public AdsController adManager;
    public ImageSaver imageSaver;
    public TabLayout tabLayout;
    /**
     * Both floating buttons are shown only on the grid tab and outside selection mode;
     * updateToolbar and the tab listener toggle them together.
     */
    public FloatingActionButton savedImagesButton, searchButton;
    /**
     * Assigned by TabPagerAdapter.createFragment, not in onCreate, so it stays null until the
     * pager first builds page 0.
     */
    public MyPicturesFragment gridFragment;
    public AlbumFragment albumFragment;
    public FavoriteFragment favoriteFragment;
    /**
     * Position of the selected tab: 0 = grid, 1 = albums, 2 = favorites, matching the pager
     * positions.
     */
    public int currentTab = 0;
    /**
     * Read by updateToolbar and onCreateOptionsMenu to choose between the normal and the selection
     * layouts; change it only through setSelectionMode so the toolbar and the grid adapter stay in
     * step.
     */
    public boolean selectionMode = false;
    public MediaDeleteRequester deleteRequester;
    public int pendingDeleteCount = 0;
    /**
     * Non-null only while the selection menu is inflated; updateToolbar uses null here as the
     * signal that the options menu must be rebuilt.
     */
    public CheckBox selectAllCheckBox;
    /**
     * Registered in onCreate, before the activity starts, as the Activity Result API requires; its
     * results go to a MainActionListener built with argument 0.
     */
    public ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher;
    public ActivityMainBinding binding;
    public AppRater appRater = null;

    /* ================= SCROLL ================= */

    public void saveScrollPosition() {
        // Stores the first fully visible grid row in AppState so another screen can restore it;
        // the layout manager reports -1 when no item is fully visible, and that value is stored
        // unchanged.
        if (gridFragment != null && gridFragment.layoutManager != null) {
            AppState.getInstance().scrollPosition = gridFragment.layoutManager.findFirstCompletelyVisibleItemPosition();
        }
    }

    /* ================= EXIT SELECTION MODE ================ */
    public void exitSelectionMode() {
        // Clearing the checkbox first makes the following updateToolbar call
        // invalidateOptionsMenu, so the normal main menu is inflated again in place of the
        // selection menu.
        selectAllCheckBox = null;
        setSelectionMode(false);
        updateToolbar();
    }

    /* ================= SCHEDULE REFRESH ================= */
    public void scheduleRefresh() { // Refresh just the grid
        // Short delay when the grid is already showing. Otherwise the first tab is selected and
        // the reload waits 1000 ms, giving the pager time to switch back to the grid page before
        // loadPictures runs.
        long delay = 100L;
        if (currentTab != 0) {
            TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            if (firstTab != null) {
                firstTab.select();
            }
            delay = 1000L;
        }
        // The no-argument Handler binds to the calling thread's looper, so this must be called
        // from the main thread for the reload to run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // refresh just the grid
                if (gridFragment != null) {
                    gridFragment.loadPictures();
                }
            }
        }, delay);
    }
    @SuppressLint("SetTextI18n")
    public void updateToolbar() {
        // Selection mode: dark action bar, a title with the selection count, floating buttons
        // hidden and the bottom action bar shown.
        if (selectionMode) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#1d1d1d"));
            getSupportActionBar().setBackgroundDrawable(colorDrawable);

            String title = getString(R.string.prompt_select);
            int selectedCount = AppState.getInstance().selectedUris.size();
            // With none selected the title is the select prompt; with, say, 3 selected it becomes
            // "3  " followed by the selected label.
            if (selectedCount > 0)
                title = selectedCount + "  " + getString(R.string.prompt_selected);

            TextView pageTitle = findViewById(R.id.page_title);
            pageTitle.setText(title);
            savedImagesButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            setMenuBarVisible(true);
            // Keeps the select-all box in step with the selection: checked only when every path is
            // selected. The isChecked tests avoid calling setChecked when the state already
            // matches, and the box's listener ignores these calls because the box is not pressed.
            if (AppState.getInstance().selectedUris.size() == AppState.getInstance().paths.size()) {
                if (selectAllCheckBox != null && !selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(true);
                }
            } else {
                if (selectAllCheckBox != null && selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                }
            }
        } else {
            // Normal mode restores the primary colour, the app name as title, both floating
            // buttons, and hides the action bar.
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary));
            getSupportActionBar().setBackgroundDrawable(colorDrawable);

            TextView pageTitle = findViewById(R.id.page_title);
            pageTitle.setText(getString(R.string.app_name));
            savedImagesButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            setMenuBarVisible(false);
        }

        // A null checkbox means the current menu does not match the mode (first entry into
        // selection mode, or just after exitSelectionMode), so the menu is rebuilt. Once
        // onCreateOptionsMenu has set the checkbox, later count updates skip the rebuild.
        if (selectAllCheckBox == null) {
            invalidateOptionsMenu();
        }

    }

    //  Specify an adapter and a function to define the number of items
    public class TabPagerAdapter extends FragmentStateAdapter {
        public TabPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }
        // Pick a specific Fragment to display based on position
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Any position other than 0 or 1 falls to the favorites page; with getItemCount
            // returning 3 that is only position 2.
            if (position == 0) {
                gridFragment = new MyPicturesFragment();
                return gridFragment;
            } else if (position == 1) {
                return albumFragment = new AlbumFragment();
            } else {
                return favoriteFragment = new FavoriteFragment();
            }
        }
        // Number of views or tabs we will show
        @Override
        public int getItemCount() {
            return 3;
        }
    }


    /**
     * In selection mode Back only leaves that mode and keeps the activity open; otherwise the
     * default handling runs and finish closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (selectionMode) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @SuppressLint({"WrongConstant",})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the window in full-screen mode before the content view is set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // Setup this launcher before it is needed
        intentSenderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                new MainActionListener(this, 0)
        );
        // The shared holder is filled before StoragePicker, MediaDeleteRequester and the
        // DeleteDialogs calls below, which are passed AppHolder's activity.
        AppHolder.getInstance().activity = this;
        storagePicker = new StoragePicker(this);
        deleteRequester = new MediaDeleteRequester(this);
        LibRaw.newInstance();
        setSupportActionBar(findViewById(R.id.toolbar));
        TextView title = findViewById(R.id.page_title);
        title.setText(getString(R.string.app_name));

        savedImagesButton = binding.savedImages;
        searchButton = binding.search;
        /////       TAB LAYOUT

        //   Initialize the Tabs with text labels from strings.xml
        tabLayout = binding.tabs;
        // Three tabs are added to line up with the adapter's three pages; the tab index is used
        // directly as the pager position.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_1));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_2));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_3));

        //  Create an Adapter with 3 fragments
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), getLifecycle());

        //  Set up the ViewPager to show different pictures for eash tab
        ViewPager2 viewPager = binding.viewPager;
        viewPager.setAdapter(adapter);

        //    Listen for clicks on the tabs
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab change counts toward the interstitial cycle. Swipes end up here too,
                // through onPageSelected selecting the tab.
                advanceAdCycle();
                //  Change the currently displayed tab
                currentTab = tab.getPosition();

                // When the change came from a swipe, the pager is already on this item, so this
                // call is redundant but harmless.
                viewPager.setCurrentItem(currentTab, true);

                if (currentTab == 0) {
                    savedImagesButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                }
                // Albums and favorites are not selectable, so leaving the grid also leaves
                // selection mode and hides the action bar and floating buttons; their lists are
                // refreshed each time the tab is opened.
                if (currentTab == 1) { // if albums
                    if (albumFragment != null) albumFragment.refreshAlbums();
                    setMenuBarVisible(false);
                    exitSelectionMode();
                    savedImagesButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                }
                if (currentTab == 2) { // if favorites
                    if (favoriteFragment != null) favoriteFragment.refreshFavorites();
                    setMenuBarVisible(false);
                    exitSelectionMode();
                    savedImagesButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                }
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });
        // If a user swipes the screen, make the tab highlighted
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes. Selecting a different tab fires
                // onTabSelected above; selecting the current one fires only onTabReselected, which
                // does nothing.
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });


        // The button is hidden, then shown again 50 ms later before its action runs, giving a
        // short visible response to the tap.
        searchButton.setOnClickListener(btn -> {
            btn.setVisibility(View.INVISIBLE);
            btn.postDelayed(() -> {
                btn.setVisibility(View.VISIBLE);
                // Runs the permission request with a StorageSourceListener as callback, the same
                // helper used for ClosePreviewListener below.
                DeleteDialogs.requestPermission(AppHolder.getInstance().activity, new StorageSourceListener(MainActivity.this));

            }, 50);
        });

        savedImagesButton.setOnClickListener(btn -> {
            btn.setVisibility(View.INVISIBLE);
            btn.postDelayed(() -> {
                btn.setVisibility(View.VISIBLE);
                startActivity(new Intent(MainActivity.this, SavedImagesActivity.class));
                ActivityUtils.slideLeft(MainActivity.this);
            }, 50);

        });


        // Requests storage permission at startup with a ClosePreviewListener as the callback.
        DeleteDialogs.requestPermission(AppHolder.getInstance().activity,
                new ClosePreviewListener(this));

        LinearLayout menuBar = findViewById(R.id.menu_bar);
        // Use builder to create dynamic menubar item
        MenuBarBuilder builder = new MenuBarBuilder(this, menuBar);
        // Items are added in this order, which sets their order in the bottom action bar; all are
        // handled by the single listener set below.
        builder.addItem(R.string.cancel, R.drawable.ic_cancel);
        builder.addItem(R.string.save, R.drawable.ic_save);
        builder.addItem(R.string.share, R.drawable.ic_share);
        builder.addItem(R.string.print, R.drawable.ic_print);
        builder.addItem(R.string.copy, R.drawable.ic_file_copy_24px);
        // The delete action is offered only on API level 30 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.addItem(R.string.delete, R.drawable.delete);
        }
        // The same MainActionListener class as the launcher's, built with argument 1 here instead
        // of 0.
        builder.listener = new MainActionListener(this, 1);

        // The action bar starts hidden and is shown only by updateToolbar in selection mode.
        setMenuBarVisible(false);

        LinearLayout adLayout = findViewById(R.id.ad_layout);
        adManager = new AdsController(this, adLayout);
        adManager.promoContainer = findViewById(R.id.ad_space);
        // The ads controller gets its promo container and initialisation flag before loadAds runs.
        adManager.initializeMobileAds = true;
        adManager.loadAds();
        // Created after adManager because the saver receives the ads controller.
        imageSaver = new ImageSaver(this, storagePicker, adManager, false);

        // Ask for a rating once enough launches and days have passed
        if (AppState.getInstance().showRating && appRater == null) {
            AppRater rater = new AppRater(this);
            rater.daysUntilPrompt = 1;
            rater.launchesUntilPrompt = 2;
            AppRater.appTitle = getString(R.string.app_name).toLowerCase(Locale.getDefault());
            // Launch count, first-launch time and the do-not-ask flag are kept in the "apprater"
            // shared preferences, opened through AppRater's static activity.
            SharedPreferences prefs = AppRater.activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            if (prefs.getBoolean("dontshowagain", false)) {
                rater = null;
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                // Each passing launch increments the stored count before the threshold check, so
                // the first launch stores 1 and the second 2.
                long launchCount = prefs.getLong("launch_count", 0L) + 1L;
                editor.putLong("launch_count", launchCount);
                long firstLaunch = prefs.getLong("date_firstlaunch", 0L);
                // 0 means no first-launch time is stored yet, so the current time is saved on the
                // first launch.
                if (firstLaunch == 0L) {
                    firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", firstLaunch);
                }
                // Prompt when at least 2 launches have occurred and one full day has passed: 1 *
                // 24 * 60 * 60 * 1000 = 86,400,000 ms after the first launch. For example, a
                // second launch 30 hours after the first shows the dialog; a second launch 10
                // hours after it does not.
                if (launchCount >= rater.launchesUntilPrompt && System.currentTimeMillis()
                        >= firstLaunch + rater.daysUntilPrompt * 24 * 60 * 60 * 1000) {
                    Activity raterActivity = AppRater.activity;
                    ImageView ratingImage = new ImageView(raterActivity);
                    ratingImage.setImageResource(R.drawable.rating);
                    AlertDialog.Builder raterBuilder = new AlertDialog.Builder(raterActivity);
                    raterBuilder.setView(ratingImage);
                    raterBuilder.setMessage("\n" + raterActivity.getString(R.string.rate_message_one) + " "
                            + AppRater.appTitle
                            + " , "
                            + raterActivity.getString(R.string.rate_message_two)
                            + "\n\n"
                            + raterActivity.getString(R.string.rate_message_three));
                    raterBuilder.setTitle(raterActivity.getResources().getString(R.string.rate_app));
                    raterBuilder.setNegativeButton(raterActivity.getResources().getString(R.string.no_thanks),
                            new NoThanksListener(rater));
                    raterBuilder.setNeutralButton(raterActivity.getResources().getString(R.string.dontask),
                            new DontAskListener(rater, editor));
                    // The rate button label is padded with leading spaces before the string.
                    raterBuilder.setPositiveButton("          "
                                    + raterActivity.getResources().getString(R.string.rate),
                            new RateNowListener(rater, raterActivity, editor));
                    rater.dialog = raterBuilder.create();
                    // The dialog is shown only if the host activity is not already destroyed.
                    if (!raterActivity.isDestroyed()) {
                        rater.dialog.show();
                    }
                    ratingImage.setOnClickListener(new RatingImageListener(rater, raterActivity, editor));
                }
                // commit writes the new count and first-launch time in every case. The editor is
                // also handed to the dialog listeners, which may change more settings through it
                // later.
                editor.commit();
            }
            // When the do-not-ask flag is set, rater has been set to null, so appRater stays null
            // and the prompt is set up again on the next onCreate.
            appRater = rater;
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is chosen by the current mode; updateToolbar calls invalidateOptionsMenu to
        // have it rebuilt when the mode changes.
        if (!selectionMode) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
            // When the ad controller reports that ads should not be shown, the remove-ads entry is
            // hidden.
            if (adManager != null && !AdMobInAppBillingActivity.shouldShowAds(adManager.activity)) {
                // hide the menu item for redirect page
                if(menu != null) {
                    MenuItem removeAdsItem = menu.findItem(R.id.remove_ads);
                    if (removeAdsItem != null) {
                        removeAdsItem.setVisible(false);
                    }
                }
            }
        } else {
            //load the custom menu
            getMenuInflater().inflate(R.menu.selection_mode_menu, menu);

            MenuItem selectAllItem = menu.findItem(R.id.prompt_select_all);
            // The select-all item's action view is the checkbox; keeping it here also stops
            // updateToolbar from rebuilding the menu again.
            selectAllCheckBox = (CheckBox) selectAllItem.getActionView();
            selectAllCheckBox.setButtonDrawable(R.drawable.check_box);
            selectAllCheckBox.setText("  " + getString(R.string.prompt_select_all) + "     ");
            selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is true only for a user tap, so the setChecked calls from
                    // updateToolbar do not rewrite the selection.
                    if (buttonView.isPressed()) {
                        if (isChecked) {
                            AppState.getInstance().selectedUris.clear();
                            // Select all copies every path into selectedUris; unchecking empties
                            // it. setSelectionMode is called with the current mode only to refresh
                            // the title and redraw the grid.
                            AppState.getInstance().selectedUris.addAll(AppState.getInstance().paths);
                            setSelectionMode(selectionMode);
                        } else {
                            AppState.getInstance().selectedUris.clear();
                            setSelectionMode(selectionMode);
                        }
                    }
                }
            });
        }
        return true;
    }
    /* ================================
       onDestroy - Clean up AdMgr
       ================================ */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because adManager is assigned late in onCreate; the same check guards each
        // lifecycle forward below.
        if (adManager != null) {
            adManager.lifecycleHandler.onDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            // A manual refresh reloads the grid (switching to it first if needed) and also counts
            // toward the interstitial cycle.
            scheduleRefresh();
            advanceAdCycle();
            return true;
        }

        if (id == R.id.action_contact_us) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

            Intent intent = Intent.createChooser(emailIntent, getString(R.string.prompt_choose_email_client));
            // The chooser is started only when some app can handle a mailto intent; otherwise a
            // message dialog says no email client was found.
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                DialogHelper.showMessage(this, this.getString(R.string.prompt_email_client_not_found));
            }
            return true;
        }

        if (id == R.id.action_supported_formats) {
            String[] supportedFormats = ImageFormats.EXTENSIONS;
            String extensions = "";
            // Builds a comma-separated upper-case list, e.g. {"cr2", "nef", "dng"} gives "CR2,
            // NEF, DNG". The isEmpty test keeps a separator off the front of the first entry.
            for (String supportedFormat : supportedFormats) {
                if (extensions.isEmpty())
                    extensions = supportedFormat.toUpperCase(Locale.getDefault());
                else
                    extensions += ", " + supportedFormat.toUpperCase(Locale.getDefault());
            }
            String message = getString(R.string.prompt_supported_formats) + ";\n\n" + extensions;
            DialogHelper.showMessage(this, getString(R.string.info), message);
            return true;
        }

        if (id == R.id.action_saved_images) {
            Intent intent = new Intent(this, SavedImagesActivity.class);
            startActivity(intent);
            ActivityUtils.slideLeft(this);
            return true;
        }

        if (id == R.id.action_selection) {
            // Selection mode always starts with an empty selection.
            AppState.getInstance().selectedUris.clear();
            setSelectionMode(true);
            return true;
        }

        if (id == R.id.remove_ads) {
            // The purchase screen opens only when the store check passes; otherwise the tap does
            // nothing.
            if (adManager != null && AdsController.isGooglePlayAvailable(adManager.activity)) {
                adManager.activity.startActivity(new Intent(adManager.activity, AdMobInAppBillingActivity.class));
            }
            return true;
        }

        if (id == R.id.action_share) {
            String appUrl = "";
            String textToSend = "";
            // Both branches build the same share text, the app name, a newline, then a store link
            // made from a string resource plus the package name; only the link prefix differs,
            // based on the store check.
            if (AdsController.isGooglePlayAvailable(this)) { // Google supported devices
                appUrl = this.getString(R.string.rate_us_play_store) + this.getPackageName();
                textToSend =  this.getString(R.string.app_name) + "\n" + appUrl;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, textToSend);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.prompt_share)));
            } else { // Amazon devices
                appUrl = this.getString(R.string.rate_us_amazon) + this.getPackageName();
                textToSend =  this.getString(R.string.app_name) + "\n" + appUrl;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, textToSend);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.prompt_share)));
            }
            return true;
        }

        if (id == R.id.action_rate_us) {
            RateHelper.openRatePage(this);
            return true;
        }

        // With the store available, a fixed more-apps URL is opened; otherwise the other store's
        // link prefix plus the package name and "&showAll=1" is used.
        if (id == R.id.action_more_apps) {
            if (AdsController.isGooglePlayAvailable(this)) { // Google supported devices
                String url = this.getString(R.string.more_apps_play_store);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(intent);
            }
            else { // rest of the markets
                String url = this.getString(R.string.rate_us_amazon) + this.getPackageName() + "&showAll=1";
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(intent);
            }

            return true;
        }

        if (id == R.id.action_privacy_policy) {
            String url = this.getString(R.string.privacy_policy);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_language) {
            // Each Language pairs an upper-case name with a locale code; the list is handed to
            // LanguageSelectListener together with the labels from the languages string array.
            ArrayList<Language> languages = new ArrayList<>();
            languages.add(new Language("ENGLISH", "en"));
            languages.add(new Language("ALBANIAN", "sq"));
            languages.add(new Language("ARABIC", "ar"));
            languages.add(new Language("AZERBAIJANI", "az"));
            languages.add(new Language("BOSNIAN", "bs"));
            languages.add(new Language("BULGARIAN", "bg"));
            languages.add(new Language("CHINESE_SIMPLIFIED", "zh"));
            languages.add(new Language("CROATIAN", "hr"));
            languages.add(new Language("CZECH", "cs"));
            languages.add(new Language("DANISH", "da"));
            languages.add(new Language("DUTCH", "nl"));
            languages.add(new Language("ESTONIAN", "et"));
            languages.add(new Language("FILIPINO", "fil"));
            languages.add(new Language("FINNISH", "fi"));
            languages.add(new Language("FRENCH", "fr"));
            languages.add(new Language("GEORGIAN", "ka"));
            languages.add(new Language("GERMAN", "de"));
            languages.add(new Language("GREEK", "el"));
            languages.add(new Language("GUJARATI", "gu"));
            languages.add(new Language("HEBREW", "iw"));
            languages.add(new Language("HINDI", "hi"));
            languages.add(new Language("HUNGARIAN", "hu"));
            languages.add(new Language("INDONESIAN", "in"));
            languages.add(new Language("ITALIAN", "it"));
            languages.add(new Language("JAPANESE", "ja"));
            languages.add(new Language("KAZAKH", "kk"));
            languages.add(new Language("KOREAN", "ko"));
            languages.add(new Language("LATVIAN", "lv"));
            languages.add(new Language("LITHUANIAN", "lt"));
            languages.add(new Language("MALAY", "ms"));
            languages.add(new Language("MARATHI", "mr"));
            languages.add(new Language("NORWEGIAN", "nb"));
            languages.add(new Language("PERSIAN", "fa"));
            languages.add(new Language("POLISH", "pl"));
            languages.add(new Language("PORTUGUESE_PORTUGAL", "pt"));
            languages.add(new Language("ROMANIAN", "ro"));
            languages.add(new Language("RUSSIAN", "ru"));
            languages.add(new Language("SERBIAN", "sr"));
            languages.add(new Language("SLOVAK", "sk"));
            languages.add(new Language("SLOVENIAN", "sl"));
            languages.add(new Language("SPANISH", "es"));
            languages.add(new Language("SWEDISH", "sv"));
            languages.add(new Language("TAMIL", "ta"));
            languages.add(new Language("THAI", "th"));
            languages.add(new Language("TURKISH", "tr"));
            languages.add(new Language("UKRAINIAN", "uk"));
            languages.add(new Language("URDU", "ur"));
            languages.add(new Language("VIETNAMESE", "vi"));


            // The dialog shows the labels from the string array, not the names in the list above;
            // the done button closes through CancelDialogListener.
            String[] items = this.getResources().getStringArray(R.array.languages);
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialogBuilder
                    .setItems(items,
                            new LanguageSelectListener(this, languages))
                    .setPositiveButton(R.string.done,
                            new CancelDialogListener(this));
            dialogBuilder.create().show();
            return true;
        }

        if (id == R.id.action_exit) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** onPause() - Lifecycle Integration
     * IMPORTANT: This is called when activity becomes partially hidden
     * (e.g., dialog shown, going to home screen)
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.lifecycleHandler.onPause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh is set elsewhere in AppState; here it triggers one grid reload and a
        // favorites refresh, then is cleared so later resumes skip the reload.
        if (AppState.getInstance().needsRefresh) {
            scheduleRefresh();
            if (favoriteFragment != null) {
                // refresh just the favorites
                favoriteFragment.refreshFavorites();
            }
            AppState.getInstance().needsRefresh = false;
        }
        if (adManager != null) {
            adManager.lifecycleHandler.onResume();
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
     * Shows an ad once in every six calls.
     */
    public void advanceAdCycle() {
        // Shows an interstitial only when the counter is 0, then counts up and wraps at 6.
        // Starting from 0, calls 1, 7, 13 and so on show an ad. The counter lives in the
        // AdCycleState singleton, not in this activity.
        if (AdCycleState.getInstance().adCount == 0) {
            if (adManager != null) adManager.lifecycleHandler.showInterstitial();
        }
        AdCycleState.getInstance().adCount++;
        if (AdCycleState.getInstance().adCount >= 6) {
            AdCycleState.getInstance().adCount = 0;
        }
    }
    /**
     * Shows or hides the bottom action bar's holder.
     */
    public final void setMenuBarVisible(boolean visible) {
        if (visible) {
            LinearLayout menuBarHolder = findViewById(R.id.menu_bar_holder);
            menuBarHolder.setVisibility(View.VISIBLE);
        } else {
            LinearLayout menuBarHolder = findViewById(R.id.menu_bar_holder);
            menuBarHolder.setVisibility(View.GONE);
        }
    }

    // === Selection mode handling ===
    public void setSelectionMode(boolean mode) {
        // The flag is set before updateToolbar runs, because updateToolbar reads it to choose the
        // layout.
        selectionMode = mode;

        updateToolbar();
        if (gridFragment != null && gridFragment.recyclerView != null) {
            // The grid's adapter is cast to FolderAdapter and given the same mode;
            // notifyDataSetChanged redraws every row so selection marks appear or disappear.
            // Nothing is done if the grid or its list does not exist yet.
            FolderAdapter adapter = (FolderAdapter) gridFragment.recyclerView.getAdapter();
            if (adapter != null) {
                adapter.selectionMode = mode;
                adapter.notifyDataSetChanged();
            }
        }
    }

}
