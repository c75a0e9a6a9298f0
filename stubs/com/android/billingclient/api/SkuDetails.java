// Stand-in for Google Play Billing 4 (com.android.billingclient:billing), a store service that is
// not rebuilt here: the members the app calls, under their real names. The store answers unpaid:
// it owns no purchase and every purchase flow ends without one, unless a test adds a purchase.
package com.android.billingclient.api;

public class SkuDetails {
    /**
     * Ignores its argument, unlike the library's constructor, which parses the product's JSON.
     */
    SkuDetails(String sku) {
    }

    /** The store lists every in-app product at one price. */
    public String getPrice() {
        return "$4.99";
    }
}
