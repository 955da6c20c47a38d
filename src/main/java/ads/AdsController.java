/*
 * Owns the ad container, an optional promo container and the current AdLifecycle handler for one
 * activity. The constructor empties the container and initializes StartApp with its splash
 * disabled. loadAds builds an AdManager and starts MobileAds when initializeMobileAds is true. It
 * then adds a large AdMob banner whose AdFailoverListener switches to StartApp on failure,
 * requests an interstitial and makes the AdManager the handler. Because that handler can be
 * replaced later, callers should read lifecycleHandler at each call rather than keep an earlier
 * value.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import grant.raw.image.viewer.revenue.AdMobInAppBillingActivity;

/** Entry point for starting ads from applications. */

public class AdsController {
    public Activity activity = null;
    public LinearLayout container = null;
    public LinearLayout promoContainer = null;

    /**
     * Null until loadAds runs; afterwards AdFailoverListener may replace it with a
     * StartAppManager.
     */
    public AdLifecycle lifecycleHandler = null;

    /** When true, MobileAds is initialized when ads are loaded. */
    public boolean initializeMobileAds = true;

    public AdsController(Activity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
        if (this.container != null) {
            this.container.removeAllViews();
        }
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
    }

    /** Returns whether Google Play Services is available on the device. */
    public static boolean isGooglePlayAvailable(Context context) {
        // Only ConnectionResult.SUCCESS counts as available; every other status code gives false.
        return GoogleApiAvailabilityLight.getInstance()
                .isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    /** Load ads. */
    public void loadAds() {
        AdManager admob = new AdManager(activity, container);
        admob.adsController = this;
        // When ads are off nothing is created or requested, yet the handler below is still set to
        // the AdManager.
        if (AdMobInAppBillingActivity.shouldShowAds(admob.activity)) {
            if (admob.adsController.initializeMobileAds) {
                MobileAds.initialize(admob.activity, new InitializationListener(admob));
            }
            if (AdMobInAppBillingActivity.shouldShowAds(admob.activity)) {
                (admob.bannerView = new AdView(admob.activity)).setAdSize(AdSize.LARGE_BANNER);
                admob.bannerView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
                if (admob.adContainer != null) {
                    admob.adContainer.addView(admob.bannerView);
                }
                AdRequest request = new AdRequest.Builder().build();
                // The listener is attached before loadAd so a failure of this request reaches it.
                admob.bannerView.setAdListener(new AdFailoverListener(admob));
                admob.bannerView.loadAd(request);
            }
            admob.loadInterstitial();
        }
        lifecycleHandler = admob;
    }

    /** Ad management for apps that have ads. */
    public interface AdLifecycle {
        void onStart();
        void onStop();
        void onResume();
        void onPause();
        void onDestroy();
        void showInterstitial();
    }
}
