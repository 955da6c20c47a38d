// Stand-in for Play Billing's com.android.billingclient.api.PurchasesUpdatedListener: purchases made or changed in the store.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
