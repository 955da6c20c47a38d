/*
 * Runs a full-screen Android screen that sells a single "remove ads" product and records the
 * result in an int preference. onCreate builds a BillingConnector for that one product ID and
 * registers a PurchaseStateListener for connection events. It also adds an anonymous purchase
 * listener that writes the flag and closes the screen on purchase. Each button hides itself, then
 * after 50 ms shows itself again and starts the purchase or closes. The static shouldShowAds reads
 * the same preference key, so other code can check whether ads should show without creating this
 * activity.
 */
package grant.raw.image.viewer.revenue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;

import billing.BillingConnector;
import billing.PurchaseInfo;
import billing.PurchaseServiceListener;

import grant.raw.image.viewer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.listener.ViewVisibility;

import core.ActivityUtils;

import app.export.PrefsUtil;

import ads.PurchaseStateListener;

public class AdMobInAppBillingActivity extends AppCompatActivity {

    /**
     * Stays null until onCreate builds the connector; launchPurchase checks for null, so calling
     * it earlier does nothing.
     */
    public BillingConnector billingClient = null;

    /**
     * Set to false in onCreate before billing is wired up.
     */
    public MutableLiveData<Boolean> purchaseState = new MutableLiveData<>();

    public Context activity;

    /**
     * Default for a missing preference; since 0 is not 1, shouldShowAds returns true before any
     * purchase is stored.
     */
    public static final int NO_FLAG = 0;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_in_app_billing);
        // Kept as a Context so the anonymous purchase listener can write preferences through it.
        activity = this;

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // Actionbar
        ActionBar mActionBar = this.getSupportActionBar();
        mActionBar.setSubtitle(getString(R.string.remove_ads));

        purchaseState.setValue(false);

        //region (init)
        List<String> skuList = Collections.singletonList("grant.raw.image.viewer.remove_ads");

        String encryptedPublicKey = "YOUR_BASE64_PUBLIC_KEY";

        ArrayList<String> entitledProductSkus = new ArrayList<>();
        ArrayList<String> lostProductSkus = new ArrayList<>();

        // set your product identifiers here
        billingClient = new BillingConnector(this, skuList, entitledProductSkus, lostProductSkus, encryptedPublicKey, true);

        // The listener is given this activity and registered as a connection listener before any
        // purchase can be launched.
        PurchaseStateListener purchaseStateListener = new PurchaseStateListener(this);

        billingClient.getBillingService().connectionListeners
                .add(purchaseStateListener);
        //endregion

        // records purchase results and starts the purchase once prices are known
        billingClient.getBillingService().purchaseListeners.add(new PurchaseServiceListener() {
            @Override
            public void onProductPurchased(@NonNull PurchaseInfo purchase) {
                // Only the remove_ads product stores 1 and closes the screen with the slide
                // transition; other products are ignored here.
                if (purchase.sku.equals("grant.raw.image.viewer.remove_ads") ) {
                    PrefsUtil.putIntPref(activity,
                            "grant.raw.image.viewer.remove_ads", 1);
                    finish();
                    ActivityUtils.slideRight(AdMobInAppBillingActivity.this);
                }
            }

            @Override
            public void onProductRestored(@NonNull PurchaseInfo purchase) {
                if (purchase.sku.equals("grant.raw.image.viewer.remove_ads") ) {
                    PrefsUtil.putIntPref(activity,
                            "grant.raw.image.viewer.remove_ads", 1);
                }
                else PrefsUtil.putIntPref(activity,
                        "grant.raw.image.viewer.remove_ads", 0);
            }

            @Override
            public void onPricesUpdated(Map map) {
                launchPurchase(AdMobInAppBillingActivity.this);
            }
        });

        AppCompatButton remove_ads = findViewById(R.id.remove_ads);
        // The view goes invisible and a handler is returned; 50 ms later the view is shown again
        // and the purchase flow starts, giving a brief pressed effect.
        remove_ads.setOnClickListener(view -> ViewVisibility.setVisibilityAndCreateHandler(view,
                View.INVISIBLE).postDelayed(new Runnable() {
            @Override
            public void run() {

                view.setVisibility(View.VISIBLE);

                // option to purchase if user is not subscribed
                launchPurchase(AdMobInAppBillingActivity.this);

            }
        }, 50L));

        AppCompatButton cancel = findViewById(R.id.cancel);
        // Same 50 ms hide-and-show pattern, then finish with the slide transition.
        cancel.setOnClickListener(view -> ViewVisibility.setVisibilityAndCreateHandler(view,
                View.INVISIBLE).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        finish();
                        ActivityUtils.slideRight(AdMobInAppBillingActivity.this);
                    }
                }, 50L));

        ImageView back_button = findViewById(R.id.back_button);
        // The back arrow behaves exactly like the cancel button.
        back_button.setOnClickListener(view -> ViewVisibility.setVisibilityAndCreateHandler(view,
                View.INVISIBLE).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        finish();
                        ActivityUtils.slideRight(AdMobInAppBillingActivity.this);
                    }
                }, 50L));
    }

    /**
     * Static and takes the activity explicitly, so it can be called from the anonymous listener
     * and the button callbacks alike.
     */
    public static void launchPurchase(AdMobInAppBillingActivity adMobInAppBillingActivity) {

        if (adMobInAppBillingActivity.billingClient != null) {

            // option to purchase if user is not subscribed
            adMobInAppBillingActivity.billingClient.getBillingService().purchase(adMobInAppBillingActivity,
                    "grant.raw.image.viewer.remove_ads");

        }

    }

    /**
     * Returns true unless the stored flag is exactly 1. For example, a missing preference gives 0,
     * so ads show; after a purchase stores 1, the result is false.
     */
    public static boolean shouldShowAds(Context context) {
        return (PrefsUtil.getIntPref(context,
                "grant.raw.image.viewer.remove_ads", NO_FLAG) != 1);
    }

}
