package billing;

import com.android.billingclient.api.Purchase;

/** A purchase as the listeners see it. */
public class PurchaseInfo {
    public final String sku;

    public PurchaseInfo(Purchase purchase) {
        this.sku = purchase.getProducts().get(0);
    }
}
