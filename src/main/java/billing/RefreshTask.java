/*
 * Runs on the main thread after BillingService posts it, and passes one owned purchase to each
 * listener in the service's purchaseListeners. The list is read as it stands when the task runs,
 * not when it was posted.
 */
package billing;

/** Tells every purchase listener of an owned product: purchased, or restored from the store. */
public final class RefreshTask implements Runnable {
    private final BillingService service;
    private final PurchaseInfo purchase;
    private final boolean isRestore;

    public RefreshTask(BillingService service, PurchaseInfo purchase, boolean isRestore, int kind) {
        this.service = service;
        this.purchase = purchase;
        this.isRestore = isRestore;
    }

    @Override
    public void run() {
        for (PurchaseServiceListener listener : service.purchaseListeners) {
            if (isRestore) {
                listener.onProductRestored(purchase);
            } else {
                listener.onProductPurchased(purchase);
            }
        }
    }
}
