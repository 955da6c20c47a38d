/*
 * Listens to the AdMob banner and, when it fails to load, moves the screen over to StartApp. It
 * builds a StartAppManager over the same activity, container and controller, initializes StartApp
 * and puts a StartApp banner in the container. It then requests a StartApp interstitial and
 * installs that manager as the controller's lifecycle handler. From then on, lifecycle calls and
 * showInterstitial reach it instead of the AdManager.
 */
package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerBase;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import grant.raw.image.viewer.revenue.AdMobInAppBillingActivity;

/** Listeners for load events; falls back to StartApp ads when the AdMob banner fails to load. */
public class AdFailoverListener extends AdListener {
    public final AdManager manager;

    public AdFailoverListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        StartAppManager startIO = new StartAppManager(manager.activity, manager.adContainer);
        startIO.adsController = manager.adsController;
        if (AdMobInAppBillingActivity.shouldShowAds(startIO.activity)) {
            StartAppSDK.init(startIO.activity, "YOUR_STARTAPP_APP_ID", false);
            StartAppSDK.setUserConsent(startIO.activity, "pas", System.currentTimeMillis(), false);
            StartAppAd.disableSplash();
            if (AdMobInAppBillingActivity.shouldShowAds(startIO.activity)) {
                BannerBase banner = new Banner(startIO.activity, new BannerLogListener(startIO));
                // Clearing the container drops the AdMob banner view that loadAds added, so only
                // the StartApp banner is shown.
                startIO.container.removeAllViews();
                startIO.container.addView(banner);
                banner.loadAd();
            }
            if (AdMobInAppBillingActivity.shouldShowAds(startIO.activity)) {
                (startIO.interstitialAd = new StartAppAd(startIO.activity)).loadAd(new InterstitialLogListener(startIO));
            }
        }
        AdsController.AdLifecycle adLifecycle = startIO;

        // The handler is swapped even when shouldShowAds is false and no StartApp ad was created.
        manager.adsController.lifecycleHandler = adLifecycle;
    }

    @Override
    public void onAdOpened() {
    }
}
