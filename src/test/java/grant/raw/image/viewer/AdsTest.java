/*
 * Robolectric tests for the ad area: a failed AdMob banner gives way to a StartApp banner, the
 * remove-ads pref empties the area on resume, and interstitials are requested at fixed counts of
 * tab changes, refreshes and screen closes. Each screen's AdsController is found by reflection,
 * and its lifecycleHandler is swapped for Asks, so the tests count interstitial requests without
 * showing ads.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.startapp.sdk.ads.banner.Banner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.AdManager;
import ads.AdsController;
import ads.StartAppManager;
import app.export.PrefsUtil;
import counter.AdCounter;
import counter.NavigationCounter;
import cycle.AdCycleState;

/** The ad area of every screen and the interstitial cadence. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * This pref key is read as an int: 1 removes the ads on the next resume, and 0 lets them load.
     */
    static final String REMOVE_ADS = "grant.raw.image.viewer.remove_ads";

    @Before
    public void grant() {
        // Granted before each test, so the screens start with storage and media access already
        // given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        // Runs every task already due on the main looper, so posted work finishes before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's AdsController, whatever its field is called. */
    static AdsController ads(Activity activity) throws Exception {
        // getDeclaredFields sees only the concrete class's own fields, so a controller held in a
        // superclass is not found.
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.getType() == AdsController.class) {
                return (AdsController) field.get(activity);
            }
        }
        throw new AssertionError("no AdsController in " + activity);
    }

    static Intent intent(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The album and viewer screens get the extras they read at start; other screens start with
        // none.
        if (screen == AlbumListActivity.class) {
            intent.putStringArrayListExtra("ALBUM_IMAGE_LIST", new ArrayList<>()).putExtra("ALBUM_IMAGE", "Camera");
        } else if (screen == ImageViewerActivity.class) {
            intent.putExtra("TAG_IMAGE_URI_PATH", "content://none/1.png").putExtra("TAG_IMAGE_NAME", "1.png");
        }
        return intent;
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent(screen)).setup();
        idle();
        return controller;
    }

    /** Counts the interstitials a screen asks for. */
    static class Asks implements AdsController.AdLifecycle {
        /**
         * Only showInterstitial is counted; the lifecycle calls are ignored.
         */
        int count;

        @Override public void showInterstitial() { count++; }
        @Override public void onStart() {}
        @Override public void onStop() {}
        @Override public void onResume() {}
        @Override public void onPause() {}
        @Override public void onDestroy() {}
    }

    @Test
    public void failedAdMobBannerHandsTheAreaToStartApp() {
        // A plain Activity hosts the controller, with the ad area nested inside the promo
        // container that removal hides.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout area = new LinearLayout(activity);
        LinearLayout promo = new LinearLayout(activity);
        promo.addView(area);
        AdsController ads = new AdsController(activity, area);
        ads.promoContainer = promo;
        ads.loadAds();
        assertTrue(area.getChildAt(0) instanceof AdView);
        assertTrue(ads.lifecycleHandler instanceof AdManager);

        // Once the looper runs, the AdView is gone and a single StartApp Banner fills the area,
        // with StartAppManager as the handler and an interstitial loaded.
        idle();
        assertEquals(1, area.getChildCount());
        assertTrue(area.getChildAt(0) instanceof Banner);
        StartAppManager startApp = (StartAppManager) ads.lifecycleHandler;
        assertNotNull(startApp.interstitialAd);

        PrefsUtil.putIntPref(activity, REMOVE_ADS, 1);
        // With remove_ads at 1, the handler's onResume empties the area and hides the promo
        // container.
        ads.lifecycleHandler.onResume();
        assertEquals(0, area.getChildCount());
        assertEquals(View.GONE, promo.getVisibility());
    }

    @Test
    public void everyScreenShowsStartAppAfterAdMobFailsAndForwardsItsLifecycle() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, AlbumListActivity.class,
                SavedImagesActivity.class, ImageViewerActivity.class, RawImageViewerActivity.class)) {
            // Reset on every round, since the previous screen's round left it at 1.
            PrefsUtil.putIntPref(RuntimeEnvironment.getApplication(), REMOVE_ADS, 0);
            ActivityController<? extends Activity> controller = open(screen);
            Activity activity = controller.get();
            LinearLayout area = activity.findViewById(R.id.ad_layout);
            assertEquals(screen.getSimpleName(), 1, area.getChildCount());
            assertTrue(screen.getSimpleName(), area.getChildAt(0) instanceof Banner);
            assertTrue(screen.getSimpleName(), ads(activity).lifecycleHandler instanceof StartAppManager);

            PrefsUtil.putIntPref(activity, REMOVE_ADS, 1);
            // The pause and resume matter here: the pref change takes effect through the forwarded
            // resume.
            controller.pause().resume();
            idle();
            assertEquals(screen.getSimpleName(), 0, area.getChildCount());
            assertEquals(screen.getSimpleName(), View.GONE, activity.findViewById(R.id.ad_space).getVisibility());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void mainScreenAsksOnFirstSeventhAndThirteenthTabChangeOrRefresh() throws Exception {
        // AdCycleState is a shared singleton, so the count is reset to keep earlier tests from
        // shifting the cadence.
        AdCycleState.getInstance().adCount = 0;
        MainActivity activity = open(MainActivity.class).get();
        Asks asks = new Asks();
        ads(activity).lifecycleHandler = asks;
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<Integer> asked = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            int before = asks.count;
            if (i <= 6) {
                // i % 3 gives tabs 1, 2, 0, 1, 2, 0, so each of steps 2 to 6 selects a different
                // tab from the one before; steps 7 to 13 are refreshes.
                tabs.getTabAt(i % 3).select();
            } else {
                shadowOf(activity).clickMenuItem(R.id.action_refresh);
            }
            idle();
            if (asks.count > before) {
                asked.add(i);
            }
        }
        // Tab changes and refreshes share one count: asks come at events 1, 7 and 13, one every
        // sixth event.
        assertEquals(Arrays.asList(1, 7, 13), asked);
    }

    @Test
    public void albumAndViewerScreensAskOnEveryFifthClose() throws Exception {
        // Both counters are singletons, reset here but not between the two pairs.
        NavigationCounter.getInstance().count = 0;
        AdCounter.getInstance().count = 0;
        List<Class<? extends Activity>> pairs = Arrays.asList(AlbumListActivity.class, ImageViewerActivity.class,
                RawImageViewerActivity.class, SavedImagesActivity.class);
        for (int pair = 0; pair < 4; pair += 2) {
            List<Integer> asked = new ArrayList<>();
            for (int close = 1; close <= 6; close++) {
                // close % 2 alternates the two screens of a pair: odd closes open the second
                // screen, even closes the first.
                Activity activity = open(pairs.get(pair + close % 2)).get();
                Asks asks = new Asks();
                ads(activity).lifecycleHandler = asks;
                if (activity instanceof SavedImagesActivity) {
                    activity.findViewById(R.id.back_button).performClick();
                    // Looper time is advanced 60 ms so the back button's posted work runs before
                    // isFinishing is checked.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
                } else {
                    activity.onBackPressed();
                }
                assertTrue(activity.isFinishing());
                if (asks.count > 0) {
                    asked.add(close);
                }
            }
            // Each pair asks on its first and sixth close.
            assertEquals(pairs.get(pair).getSimpleName(), Arrays.asList(1, 6), asked);
        }
    }
}
