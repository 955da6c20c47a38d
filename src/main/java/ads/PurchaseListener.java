package ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import billing.PurchaseInfo;
import billing.PurchaseServiceListener;

import java.util.Map;

import app.export.PrefsUtil;

/** Purchase listener for in-app purchase. */
public class PurchaseListener implements PurchaseServiceListener {
    public final Activity activity;

    public PurchaseListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Buying any other SKU writes 0 to the same preference key, which clears the remove-ads flag.
     */
    @Override
    public void onProductPurchased(@NonNull PurchaseInfo purchase) {
        if (purchase.sku.equals("grant.raw.image.viewer.remove_ads")) {
            PrefsUtil.putIntPref(
                    this.activity,
                    "grant.raw.image.viewer.remove_ads",
                    1
            );

        } else {
            PrefsUtil.putIntPref(
                    this.activity,
                    "grant.raw.image.viewer.remove_ads",
                    0
            );
        }
    }

    /**
     * A restored purchase is recorded as a new one is, so the flag that the price update below
     * reset comes back for a buyer.
     */
    @Override
    public void onProductRestored(@NonNull PurchaseInfo purchase) {
        onProductPurchased(purchase);
    }

    @Override
    public void onPricesUpdated(Map prices) {

        // Every price update writes 0 to the remove-ads preference.
        PrefsUtil.putIntPref(
                this.activity,
                "grant.raw.image.viewer.remove_ads",
                0
        );
    }
}
