/*
 * Wraps the Play Billing client, and the constructor starts the connection. onBillingSetupFinished
 * first tells the connection listeners. It then chains the product detail queries for
 * non-consumable, consumable and subscription keys, and ends by querying the owned purchases. Each
 * query starts only once the one before it runs its done callback. Owned purchases, whether
 * queried or sent through onPurchasesUpdated, go through processPurchases. There consumables are
 * consumed, and every other purchase is posted as a RefreshTask to the main thread. The listener
 * lists and productDetailsMap are public fields shared with other classes.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.privacysandbox.ads.adservices.java.internal.a_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callbacks.DoneCallback;

import purchasing.DialogUtils;

/**
 * The billing connection. Once connected it reads the prices of the products, then the purchases the store holds
 * (told as restored); a purchase made later is told as purchased. Consumable products are consumed first.
 */
public class BillingService implements BillingClientStateListener, PurchasesUpdatedListener {
    public final List<BillingClientConnectionListener> connectionListeners = new ArrayList<>();
    public final List<PurchaseServiceListener> purchaseListeners = new ArrayList<>();
    public final Map<String, ProductDetails> productDetailsMap = new HashMap<>();

    private final List<String> nonConsumableKeys;
    private final List<String> consumableKeys;
    private final List<String> subscriptionKeys;
    private final boolean enableLogging;
    private final BillingClient billingClient;

    public BillingService(Context context, List<String> nonConsumableKeys, List<String> consumableKeys,
            List<String> subscriptionKeys, boolean enableLogging) {
        this.nonConsumableKeys = nonConsumableKeys;
        this.consumableKeys = consumableKeys;
        this.subscriptionKeys = subscriptionKeys;
        this.enableLogging = enableLogging;
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // The connection starts here, so the setup result can arrive at any time after
        // construction. reportResult reads connectionListeners only when its posted task runs, so
        // a listener added before then still gets told.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        DialogUtils billingResult = new DialogUtils(result);
        // A failed setup is reported with its response code, and no product or purchase query is
        // made.
        if (!isResultOk(billingResult)) {
            reportResult(false, billingResult.responseCode);
            return;
        }
        reportResult(true, billingResult.responseCode);
        // The queries run one after another: each call's done callback starts the next one, and
        // the last callback runs queryPurchases.
        queryProductDetails(nonConsumableKeys, BillingClient.ProductType.INAPP,
                () -> queryProductDetails(consumableKeys, BillingClient.ProductType.INAPP,
                        () -> queryProductDetails(subscriptionKeys, BillingClient.ProductType.SUBS, this::queryPurchases)));
    }

    private void queryProductDetails(List<String> keys, String type, DoneCallback done) {
        // Calling done here keeps the chain going when a key list is empty or the client is not
        // ready, so queryPurchases is still reached.
        if (!billingClient.isReady() || keys.isEmpty()) {
            done.invoke();
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String key : keys) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(key).setProductType(type).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new a_2(this, done));
    }

    private void queryPurchases() {
        // In-app products and subscriptions are queried separately, and their answers can arrive
        // in either order. Each OK answer is processed as a restore; a failed answer is dropped
        // without a log line.
        for (String type : new String[] {BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(),
                    (result, purchases) -> {
                        if (isResultOk(new DialogUtils(result))) {
                            processPurchases(purchases, true);
                        }
                    });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // purchases can be null even when the code is OK. In that case, as with any error code
        // such as a cancelled flow, only a log line is written.
        if (isResultOk(new DialogUtils(result)) && purchases != null) {
            processPurchases(purchases, false);
        } else {
            log("onPurchasesUpdated: " + result.getResponseCode() + " " + result.getDebugMessage());
        }
    }

    private void processPurchases(List<Purchase> purchases, boolean isRestore) {
        for (Purchase purchase : purchases) {
            // Pending and other non-purchased states are skipped here, so no listener hears of
            // them.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // Only the first product of a purchase decides whether it counts as consumable. A
            // purchase whose first product is in consumableKeys is consumed and never reaches
            // RefreshTask.
            if (consumableKeys.contains(purchase.getProducts().get(0))) {
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        (result, token) -> new a_2(this, purchase).d(new DialogUtils(result), token));
            } else {
                // Listeners are told on the main thread. isRestore picks onProductRestored for
                // queried purchases and onProductPurchased for new ones.
                MainThread.handler().post(new RefreshTask(this, createConsumeRequest(purchase), isRestore, 0));
            }
        }
    }

    /** Starts the store's purchase flow for sku; nothing happens while the store has not offered it. */
    public void purchase(Activity activity, String sku) {
        ProductDetails details = productDetailsMap.get(sku);
        // A sku that has no stored details, whether unknown or not yet queried, stops here with
        // only a log line.
        if (details == null) {
            log("purchase: " + sku + " is not offered by the store");
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // A launch error is only logged. The outcome of a flow that did start arrives later
        // through onPurchasesUpdated.
        if (!isResultOk(new DialogUtils(result))) {
            log("purchase: " + sku + " failed with " + result.getResponseCode());
        }
    }

    public boolean isResultOk(DialogUtils billingResult) {
        return billingResult.responseCode == BillingClient.BillingResponseCode.OK;
    }

    /** Tells every connection listener, on the main thread. */
    public void reportResult(boolean isConnected, int responseCode) {
        MainThread.handler().post(() -> {
            for (BillingClientConnectionListener listener : connectionListeners) {
                listener.onConnected(isConnected, responseCode);
            }
        });
    }

    public PurchaseInfo createConsumeRequest(Purchase purchase) {
        return new PurchaseInfo(purchase);
    }

    private void log(String message) {
        // Nothing is logged unless enableLogging was set at construction.
        if (enableLogging) {
            Log.d("GoogleBillingService", message);
        }
    }
}
