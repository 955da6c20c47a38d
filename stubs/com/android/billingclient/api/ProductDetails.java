// Stand-in for Play Billing's com.android.billingclient.api.ProductDetails, with its members under the names the
// app's code reads them (c product id, d type, e title, f name, a() the one-time offer, h the subscription offers).
// This host's store offers no product, so none is ever made.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    public String c;
    public String d;
    public String e;
    public String f;
    public List<SubscriptionOfferDetails> h;
    OneTimePurchaseOfferDetails oneTimeOffer;

    ProductDetails() {}

    public OneTimePurchaseOfferDetails a() {
        return oneTimeOffer;
    }

    /** a formatted price, b price in micros, c currency code. */
    public static final class OneTimePurchaseOfferDetails {
        public String a;
        public long b;
        public String c;
    }

    /** b the pricing phases. */
    public static final class SubscriptionOfferDetails {
        public PricingPhases b;
    }

    /** a the list of phases. */
    public static final class PricingPhases {
        public List<PricingPhase> a;
    }

    /** a formatted price, b price in micros, c currency code. */
    public static final class PricingPhase {
        public String a;
        public long b;
        public String c;
    }
}
