// Stand-in for Play Billing's com.android.billingclient.api.ConsumeResponseListener: the answer to a consume request.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
