package billing;

import java.util.Map;

/** Told on the main thread of purchases, restored purchases and the products' prices. */
public interface PurchaseServiceListener {
    void onProductPurchased(PurchaseInfo purchase);

    void onProductRestored(PurchaseInfo purchase);

    void onPricesUpdated(Map prices);
}
