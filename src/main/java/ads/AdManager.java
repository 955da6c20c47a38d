/*
 * Runs the AdMob side of the ad lifecycle for one activity and container. loadInterstitial
 * requests an ad whose callback fills interstitialAd later, and showInterstitial shows that one
 * cached ad, clears it and requests the next. Pause, resume and destroy are passed to the banner
 * view, which AdsController creates and stores here. onResume also registers purchase listeners on
 * a new billing connector and, when shouldShowAds says no, removes the ad views and hides the
 * controller's promo container.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import billing.BillingConnector;
import billing.BillingService;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import grant.raw.image.viewer.revenue.AdMobInAppBillingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Class that manages AdMob ads. */
public class AdManager implements AdsController.AdLifecycle {
    public Activity activity = null;
    public LinearLayout adContainer = null;
    public AdsController adsController = null;
    public AdView bannerView = null;
    /**
     * Null means no interstitial is ready: it is set only by a successful load callback and
     * cleared by showInterstitial or a failed load.
     */
    public InterstitialAd interstitialAd = null;

    public AdManager(Activity activity, LinearLayout container) {
        this.activity = activity;
        this.adContainer = container;
    }

    @Override
    public void showInterstitial() {
        // A shown ad is used up: the field is cleared and a new ad is requested straight after.
        if (AdMobInAppBillingActivity.shouldShowAds(activity) && interstitialAd != null) {
            interstitialAd.show(activity);
            interstitialAd = null;
            loadInterstitial();
        }
    }

    /** Loads an interstitial ad. */
    public void loadInterstitial() {
        if (!AdMobInAppBillingActivity.shouldShowAds(activity)) {
            // Returning here sends no request and leaves interstitialAd as it was.
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                activity,
                "YOUR_ADMOB_INTERSTITIAL_UNIT_ID",
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // The callback runs after load returns, so a showInterstitial call made
                        // before it arrives finds null and does nothing.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    @Override
    public void onPause() {
        // bannerView stays null unless loadAds created it while ads were shown, hence the same
        // check in onDestroy.
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.resume();
        }
        // purchaseState starts false; the listener registered below writes the billing connection
        // flag into it.
        MutableLiveData<Boolean> purchaseState = new MutableLiveData<>();
        purchaseState.setValue(false);
        // Only the remove-ads product id goes in the first list; the in-app and subscription lists
        // are passed empty.
        List<String> skuList = Collections.singletonList("grant.raw.image.viewer.remove_ads");
        ArrayList<String> inAppSkuList = new ArrayList<>();
        ArrayList<String> subSKUList = new ArrayList<>();
        // Every resume builds a new connector and adds new listeners to its billing service.
        BillingConnector connector = new BillingConnector(activity, skuList, inAppSkuList, subSKUList,
                "YOUR_BASE64_LICENSE_KEY",
                true);

        PurchaseStateListener stateListener = new PurchaseStateListener(purchaseState);
        BillingService connectionService = connector.getBillingService();
        connectionService.connectionListeners.add(stateListener);
        PurchaseListener purchaseListener = new PurchaseListener(activity);
        BillingService purchaseService = connector.getBillingService();
        purchaseService.purchaseListeners.add(purchaseListener);

        // With ads turned off, the container is emptied and redrawn, the activity rebuilds its
        // options menu, and the promo container is hidden when both the controller and that
        // container are set.
        if (!AdMobInAppBillingActivity.shouldShowAds(activity)) {

            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.invalidate();
            }
            activity.invalidateOptionsMenu();
            if (adsController != null && adsController.promoContainer != null) {
                adsController.promoContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}
}
