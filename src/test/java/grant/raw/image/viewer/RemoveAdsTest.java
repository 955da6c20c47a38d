/*
 * Checks how MainActivity, AlbumListActivity and AdMobInAppBillingActivity respond to Play
 * services being present and to a recorded remove-ads purchase. Launching, idling, ad lookup and
 * the REMOVE_ADS product come from AdsTest's static helpers. Play services is simulated by
 * installing a package named com.google.android.gms in Robolectric's package manager. Within each
 * test the order matters: first behaviour without that package, then after installPlayServices.
 * The purchase is recorded through BillingClient.recordPurchase before MainActivity resumes.
 */
package grant.raw.image.viewer;

import static grant.raw.image.viewer.AdsTest.REMOVE_ADS;
import static grant.raw.image.viewer.AdsTest.ads;
import static grant.raw.image.viewer.AdsTest.idle;
import static grant.raw.image.viewer.AdsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import ads.AdManager;
import grant.raw.image.viewer.revenue.AdMobInAppBillingActivity;

/** The remove-ads purchase and the store links, with and without Play services. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    /**
     * Robolectric's application for the test; permission grants, package installs, string lookups
     * and shouldShowAds all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Media and storage permissions are granted before any activity opens, so each activity
        // starts with them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Only a package entry is added; from then on the app's checks see Play services as present,
     * which both tests rely on after this call.
     */
    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * A fresh RoboMenu is filled through onCreateOptionsMenu on each call, so the visibility
     * reflects the activity's state now, not when it first opened.
     */
    private static boolean removeAdsShown(MainActivity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.remove_ads).isVisible();
    }

    @Test
    public void removeAdsOpensThePurchaseScreenOnlyWithPlayServices() {
        MainActivity activity = open(MainActivity.class).get();
        assertTrue(removeAdsShown(activity));
        // Without Play services the remove-ads item is still visible, but clicking it starts
        // nothing.
        shadowOf(activity).clickMenuItem(R.id.remove_ads);
        assertNull(shadowOf(activity).getNextStartedActivity());

        installPlayServices();
        shadowOf(activity).clickMenuItem(R.id.remove_ads);
        // With the package installed, the same click starts the purchase screen.
        assertEquals(AdMobInAppBillingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordedPurchaseRemovesTheAdsOnTheNextResume() throws Exception {
        installPlayServices();
        ActivityController<MainActivity> main = open(MainActivity.class);
        LinearLayout area = main.get().findViewById(R.id.ad_layout);
        // While ads are on, the ad area holds exactly one child.
        assertEquals(1, area.getChildCount());

        // MainActivity is paused while the purchase screen is in front, so the later resume is the
        // point where it must drop the ads.
        main.pause();
        AdMobInAppBillingActivity screen = Robolectric.buildActivity(AdMobInAppBillingActivity.class).setup().get();
        // Idling lets the billing set-up settle before purchaseState and the two buttons are
        // checked.
        idle();
        assertTrue(screen.purchaseState.getValue());
        for (int id : new int[] {R.id.remove_ads, R.id.cancel}) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
        // Clicking remove_ads and running the looper for 60 ms records no purchase by itself: ads
        // stay on and the screen stays open.
        screen.findViewById(R.id.remove_ads).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(AdMobInAppBillingActivity.shouldShowAds(app));
        assertFalse(screen.isFinishing());

        // Recording the purchase, then idling, is what turns ads off and finishes the purchase
        // screen.
        BillingClient.recordPurchase(app, REMOVE_ADS);
        idle();
        assertFalse(AdMobInAppBillingActivity.shouldShowAds(app));
        assertTrue(screen.isFinishing());

        // MainActivity picks up the purchase on resume: the ad area empties, the ad space becomes
        // GONE and the menu hides remove_ads.
        main.resume();
        idle();
        assertEquals(0, area.getChildCount());
        assertEquals(View.GONE, main.get().findViewById(R.id.ad_space).getVisibility());
        assertFalse(removeAdsShown(main.get()));

        // A screen opened after the purchase starts with no ad child and no banner view created.
        AlbumListActivity album = open(AlbumListActivity.class).get();
        assertEquals(0, ((LinearLayout) album.findViewById(R.id.ad_layout)).getChildCount());
        assertNull(((AdManager) ads(album).lifecycleHandler).bannerView);
        assertFalse(AdMobInAppBillingActivity.shouldShowAds(app));
    }

    /**
     * Some items start an ACTION_CHOOSER; its wrapped EXTRA_INTENT is returned, while a direct
     * intent is returned as it is.
     */
    private Intent clickAndTake(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void shareRateAndMoreAppsLinkToTheStoreThePlayServicesCheckFinds() {
        String id = app.getPackageName();
        String play = app.getString(R.string.rate_us_play_store) + id;
        String amazon = app.getString(R.string.rate_us_amazon) + id;
        MainActivity activity = open(MainActivity.class).get();
        // Without Play services every link uses the non-Play store link string plus the package
        // name, and more-apps appends &showAll=1.
        assertTrue(clickAndTake(activity, R.id.action_share).getStringExtra(Intent.EXTRA_TEXT).endsWith(amazon));
        assertEquals(amazon, clickAndTake(activity, R.id.action_rate_us).getDataString());
        assertEquals(amazon + "&showAll=1", clickAndTake(activity, R.id.action_more_apps).getDataString());

        installPlayServices();
        // With the Play services package installed, the same items switch to the Play link;
        // more-apps then uses the fixed more_apps_play_store string instead of one built from the
        // package name.
        assertTrue(clickAndTake(activity, R.id.action_share).getStringExtra(Intent.EXTRA_TEXT).endsWith(play));
        assertEquals(play, clickAndTake(activity, R.id.action_rate_us).getDataString());
        assertEquals(app.getString(R.string.more_apps_play_store),
                clickAndTake(activity, R.id.action_more_apps).getDataString());
    }
}
