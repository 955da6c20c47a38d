// Stand-in for Play Billing's com.android.billingclient.api.BillingClient. This host has no store: a client connects,
// finds no product on offer and holds no purchase until recordPurchase (a test's own call, standing for a purchase
// completed in the store) adds one. The store's purchases are kept per application; answers come on the main
// thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {
    private static final Map<Context, List<Purchase>> STORE = new WeakHashMap<>();
    private static final Map<Context, List<BillingClient>> CONNECTED = new WeakHashMap<>();
    private static int tokens;

    private final Context app;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context app, PurchasesUpdatedListener listener) {
        this.app = app;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** The store records a purchase of productId and tells every connected client's listener. */
    public static void recordPurchase(Context context, String productId) {
        Context app = context.getApplicationContext();
        Purchase purchase = new Purchase(productId, "purchase-" + (++tokens));
        owned(app).add(purchase);
        for (BillingClient client : new ArrayList<>(connected(app))) {
            if (client.listener != null) {
                client.answer(() -> client.listener.onPurchasesUpdated(
                        result(BillingResponseCode.OK), Collections.singletonList(purchase)));
            }
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        answer(() -> {
            connected(app).add(this);
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // Always answers with an empty list, even when ready, whereas the real client returns the
        // details of the products set up in the store.
        answer(() -> listener.onProductDetailsResponse(status(), new ArrayList<>()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        // Subscriptions are never held here, so a SUBS query gets an empty list, where the real
        // client returns the subscriptions the user owns.
        if (ready && ProductType.INAPP.equals(params.productType)) {
            purchases.addAll(owned(app));
        }
        answer(() -> listener.onQueryPurchasesResponse(status(), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = ready && owned(app).removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        BillingResult result = consumed ? result(BillingResponseCode.OK)
                : ready ? result(BillingResponseCode.ITEM_NOT_OWNED) : status();
        answer(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // When ready, this returns ITEM_UNAVAILABLE and shows no screen, whereas the real client
        // opens the purchase flow and reports its outcome to the PurchasesUpdatedListener.
        return ready ? result(BillingResponseCode.ITEM_UNAVAILABLE) : status();
    }

    private BillingResult status() {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private void answer(Runnable callback) {
        main.post(callback);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "Response code " + code);
    }

    private static List<Purchase> owned(Context app) {
        List<Purchase> list = STORE.get(app);
        if (list == null) {
            STORE.put(app, list = new ArrayList<>());
        }
        return list;
    }

    private static List<BillingClient> connected(Context app) {
        List<BillingClient> list = CONNECTED.get(app);
        if (list == null) {
            CONNECTED.put(app, list = new ArrayList<>());
        }
        return list;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while the real builder's build throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // A null listener is accepted here, where the real build throws.
            return new BillingClient(context.getApplicationContext(), listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }
}
