/*
 * Bundles two captured objects into one callback object that serves five unrelated callers: a
 * text-sticker edit, a billing product-details reply, an image-open permission answer, a billing
 * consume reply and a future adapter. Each constructor stores a target and an extra value in the
 * two final fields. Each callback method casts those fields back to the types its own constructor
 * took, so an instance should only be handed to the caller matching how it was built. No method
 * changes the fields after construction, and the class keeps no other state.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import kotlin.jvm.internal.Intrinsics;

import app.text.LineBuilder;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;

import overlay.StickerOverlay;

import texteditor.TextEditorListener;

import billing.BillingService;
import billing.PurchaseInfo;
import billing.MainThread;
import billing.ProductItem;
import billing.RefreshTask;

import grant.raw.image.viewer.R;
import grant.raw.image.viewer.RawImageViewerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlinx.coroutines.Deferred;

import purchasing.DialogUtils;
import purchasing.ProductCallback;

import app.picker.DeleteDialogs;

import callbacks.DoneCallback;

import kotlin.collections.MapsKt;

import kotlin.Pair;

public final class a_2 implements CallbackToFutureAdapter.Resolver, ProductCallback, TextEditorListener, DeleteDialogs.ConfirmCallback {
    /**
     * Target object the callback acts on: the overlay, billing service, viewer activity or
     * deferred, depending on the constructor used.
     */
    public final Object a_4;
    /**
     * Extra value paired with the target: the edited sticker view, the purchase, the done
     * callback, the launch intent or the value passed on to the future adapter.
     */
    public final Object b;

    @Override
     public void onDone(final String text, final int colorCode) {
        final StickerOverlay stickerOverlay = (StickerOverlay) this.a_4;
        final View view = (View) this.b;
        Objects.requireNonNull(stickerOverlay);
        final TextView textView = view.findViewById(R.id.text_sticker_tv);
        // The edit is applied only when the view has a text child, is still held by the overlay
        // and the new text is non-empty; otherwise the view is left exactly as it was.
        if (textView != null && stickerOverlay.views.contains(view) && !TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setTextColor(colorCode);
            // Re-applies the view's own layout params through the window manager so the window
            // lays the view out again after its text and colour changed.
            stickerOverlay.windowManager.updateViewLayout(view, view.getLayoutParams());
            final int index = stickerOverlay.views.indexOf(view);
            if (index > -1) {
                stickerOverlay.views.set(index, view);
            }
        }
    }

    
    @Override
    public void onProductDetailsResponse(final DialogUtils billingResult, final List list) {
        final BillingService manager = (BillingService) this.a_4;
        final DoneCallback done = (DoneCallback) this.b;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(done, "$done");
        // On a failed result nothing is stored, reported or posted, but done still runs at the
        // end.
        if (manager.isResultOk(billingResult)) {
            manager.reportResult(true, billingResult.responseCode);
            for (final ProductDetails details : (List<ProductDetails>) list) {
                // New details are merged into the service's shared map by product id, replacing
                // older details for the same id. The price list built next covers every product in
                // that map, not just those in this reply.
                final Map<String, ProductDetails> productMap = manager.productDetailsMap;
                final String productId = details.c;
                Intrinsics.checkNotNullExpressionValue(productId, "it.productId");
                productMap.put(productId, details);
            }
            final Map<String, ProductDetails> productMap = manager.productDetailsMap;
            final ArrayList entries = new ArrayList<>();
            for (final Map.Entry<String, ProductDetails> entry : productMap.entrySet()) {
                final ProductDetails details = entry.getValue();
                Double price = null;
                Object item = null;
                // An entry whose details are null leaves item null and is dropped from the list.
                if (details != null) {
                    final String productType = details.d;
                    // Any product whose type is not "subs" takes currency, formatted price and
                    // price from its one-time offer. A missing offer leaves those three values
                    // null in the ProductItem.
                    if (productType.hashCode() != 3541555 || !productType.equals("subs")) {
                        final Object key = entry.getKey();
                        final String title = details.e;
                        final String name = details.f;
                        final ProductDetails.OneTimePurchaseOfferDetails offer = details.a();
                        final String currencyCode = offer != null ? offer.c : null;
                        final ProductDetails.OneTimePurchaseOfferDetails offer1 = details.a();
                        final String formattedPrice = offer1 != null ? offer1.a : null;
                        final ProductDetails.OneTimePurchaseOfferDetails offer2 = details.a();
                        if (offer2 != null) {
                            // Prices arrive in micro-units, so 1990000 becomes 1.99.
                            price = offer2.b / 1E06;
                            item = price;
                        }
                        final ProductItem productItem = new ProductItem(title, name, formattedPrice, price, currencyCode);
                        item = new Pair<>(key, productItem);
                    } else {
                        final Object key = entry.getKey();
                        final String title = details.e;
                        final String name = details.f;
                        final List offers = details.h;
                        ProductDetails.SubscriptionOfferDetails offerDetails;
                        ProductDetails.PricingPhases phases;
                        List<ProductDetails.PricingPhase> phaseList;
                        ProductDetails.PricingPhase phase;
                        final String currencyCode;
                        // Subscriptions read currency, formatted price and price from the first
                        // pricing phase of the first offer. A null at any link of that chain
                        // leaves the value null.
                        if (offers != null && (offerDetails = (ProductDetails.SubscriptionOfferDetails) offers.get(0)) != null
                                && (phases = offerDetails.b) != null && (phaseList = phases.a) != null
                                && (phase = phaseList.get(0)) != null) {
                            currencyCode = phase.c;
                        } else {
                            currencyCode = null;
                        }
                        final List offers1 = details.h;
                        ProductDetails.SubscriptionOfferDetails offerDetails1;
                        ProductDetails.PricingPhases phases1;
                        List<ProductDetails.PricingPhase> phaseList1;
                        ProductDetails.PricingPhase phase1;
                        final String formattedPrice;
                        if (offers1 != null && (offerDetails1 = (ProductDetails.SubscriptionOfferDetails) offers1.get(0)) != null
                                && (phases1 = offerDetails1.b) != null && (phaseList1 = phases1.a) != null
                                && (phase1 = phaseList1.get(0)) != null) {
                            formattedPrice = phase1.a;
                        } else {
                            formattedPrice = null;
                        }
                        final List offers2 = details.h;
                        if (offers2 != null) {
                            final ProductDetails.SubscriptionOfferDetails offerDetails2 = (ProductDetails.SubscriptionOfferDetails) offers2.get(0);
                            if (offerDetails2 != null) {
                                final ProductDetails.PricingPhases phases2 = offerDetails2.b;
                                if (phases2 != null) {
                                    final List<ProductDetails.PricingPhase> phaseList2 = phases2.a;
                                    if (phaseList2 != null) {
                                        final ProductDetails.PricingPhase phase2 = phaseList2.get(0);
                                        if (phase2 != null) {
                                            // Same micro-unit scaling as the one-time branch.
                                            price = phase2.b / 1E06;
                                            item = price;
                                        }
                                    }
                                }
                            }
                        }
                        final ProductItem productItem = new ProductItem(title, name, formattedPrice, price, currencyCode);
                        item = new Pair<>(key, productItem);
                    }
                }
                if (item != null) {
                    entries.add(item);
                }
            }
            // The id and ProductItem pairs become a map keyed by product id.
            final Map map = MapsKt.toMap(entries);
            // The map is handed to the main thread, so this callback's own thread never passes it
            // to the purchase listeners directly.
            MainThread.handler().post(() -> manager.purchaseListeners.forEach(listener -> listener.onPricesUpdated(map)));
        }
        // Runs after both the ok and the failed path, so whoever waits on done is released either
        // way.
        done.invoke();
    }


    @Override
     public void onGrantResult(final boolean confirmed) {
        final RawImageViewerActivity rawImageViewerActivity = (RawImageViewerActivity) this.a_4;
        final Intent intent = (Intent) this.b;
        Objects.requireNonNull(rawImageViewerActivity);
        // A refusal finishes the activity. A grant loads the images named by the launch intent.
        if (confirmed) {
            if (intent != null && intent.getAction() != null) {
                // For a view action, every clip-data item's URI is collected, falling back to the
                // intent's data when there is no clip data.
                if (intent.getAction().equals("android.intent.action.VIEW")) {
                    final ArrayList list = new ArrayList();
                    if (intent.getClipData() == null) {
                        // String.valueOf turns a missing data URI into the text "null", so this
                        // path always adds one entry.
                        list.add(String.valueOf(intent.getData()));
                    } else {
                        final ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            for (int i = 0; i < clipData.getItemCount(); ++i) {
                                final ClipData.Item item = clipData.getItemAt(i);
                                if (item != null) {
                                    list.add(String.valueOf(item.getUri()));
                                }
                            }
                        }
                    }
                    // The list can only be empty here when clip data has no non-null items. In
                    // that case the activity closes and displayImageList is not called.
                    if (list.size() == 0) {
                        rawImageViewerActivity.finish();
                        return;
                    }
                    rawImageViewerActivity.displayImageList((ArrayList<String>)list);
                    // Clears the data after display, so a later read of the intent's data sees
                    // null instead of the URI.
                    intent.setData((Uri) null);
                }
                // A send action carries a single stream URI as an extra. Both action checks run in
                // turn, but one action string matches at most one of them. An intent with any
                // other action leaves the activity running without calling displayImageList.
                if (intent.getAction().equals("android.intent.action.SEND")) {
                    final ArrayList<String> list = new ArrayList<String>();
                    final Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                    if (uri != null) {
                        list.add(String.valueOf(uri));
                    }
                    if (list.size() == 0) {
                        rawImageViewerActivity.finish();
                        return;
                    }
                    rawImageViewerActivity.displayImageList(list);
                    intent.setData(null);
                }
            }
        }
        else {
            rawImageViewerActivity.finish();
        }
    }

    
    /**
     * Handles the consume reply for one purchase. Response code 0 counts as success: a consume
     * request is built from the purchase and posted to the main thread inside a RefreshTask. Any
     * other code only logs the debug message under the GoogleBillingService tag. The token is only
     * checked for null.
     */
    public void d(final DialogUtils billingResult, final String token) {
        final BillingService manager = (BillingService) this.a_4;
        final Purchase purchase = (Purchase) this.b;
        Intrinsics.checkNotNullParameter(manager, "this$0");
        Intrinsics.checkNotNullParameter(purchase, "$purchase");
        Intrinsics.checkNotNullParameter(token, "<anonymous parameter 1>");
        if (billingResult.responseCode == 0) {
            final PurchaseInfo consumeRequest = manager.createConsumeRequest(purchase);
            MainThread.handler().post(new RefreshTask(manager, consumeRequest, false, 0));
        }
        else {
            final StringBuilder message = LineBuilder.start("Handling consumables : Error during consumption attempt -> ");
            message.append(billingResult.debugMessage);
            Log.d("GoogleBillingService", message.toString());
        }
    }

    @Override
    public Object attachCompleter(final CallbackToFutureAdapter.Completer completer) {
        // Passes the stored deferred and extra value, together with the completer, to
        // CoroutineAdapterKt.a. Its result is returned, and the future adapter uses that returned
        // object as its debug tag.
        return CoroutineAdapterKt.a((Deferred)this.a_4, this.b, completer);
    }

    /**
     * Pairs an overlay with one sticker view, for use by onDone.
     */
    public a_2(final StickerOverlay target, final View extra) {
        this.a_4 = target;
        this.b = extra;
    }

    /**
     * Pairs the billing service with the purchase being consumed, for use by d.
     */
    public a_2(final BillingService target, final Purchase extra) {
        this.a_4 = target;
        this.b = extra;
    }

    /**
     * Pairs the billing service with the callback that onProductDetailsResponse invokes when it
     * finishes.
     */
    public a_2(final BillingService target, final DoneCallback extra) {
        this.a_4 = target;
        this.b = extra;
    }

    /**
     * Pairs the viewer activity with its launch intent, for use by onGrantResult.
     */
    public a_2(final RawImageViewerActivity target, final Intent extra) {
        this.a_4 = target;
        this.b = extra;
    }

    /**
     * Pairs a deferred with the extra value that attachCompleter passes along.
     */
    public a_2(final Deferred target, final Object extra) {
        this.a_4 = target;
        this.b = extra;
    }
}
