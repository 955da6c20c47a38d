/*
 * Shows a StartApp interstitial and, on resume, removes the ad views once shouldShowAds reports
 * that ads are off. The other lifecycle hooks do nothing. The constructor stores only the activity
 * and container, so interstitialAd and adsController must be assigned from outside.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.startapp.sdk.adsbase.StartAppAd;

import grant.raw.image.viewer.revenue.AdMobInAppBillingActivity;

/** Class that manages StartApp ads, once the AdMob banner has failed to load. */
public class StartAppManager implements AdsController.AdLifecycle {
    public Activity activity = null;
    public LinearLayout container = null;
    public AdsController adsController = null;
    public StartAppAd interstitialAd = null;

    public StartAppManager(Activity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void showInterstitial() {
        // Both conditions must hold. interstitialAd starts null and nothing in this class creates
        // it.
        if (AdMobInAppBillingActivity.shouldShowAds(activity) && interstitialAd != null) {
            interstitialAd.showAd();
            // Loading again right after showing keeps a next interstitial ready for the following
            // call.
            interstitialAd.loadAd(new InterstitialLogListener(this));
        }
    }

    @Override
    public void onResume() {
        if (!AdMobInAppBillingActivity.shouldShowAds(activity)) {
            if (container != null) {
                container.removeAllViews();
                container.invalidate();
            }
            activity.invalidateOptionsMenu();
            // The promo container is hidden only when a controller is set and it has one.
            if (adsController != null && adsController.promoContainer != null) {
                adsController.promoContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onPause() {}

    @Override
    public void onDestroy() {}
}
