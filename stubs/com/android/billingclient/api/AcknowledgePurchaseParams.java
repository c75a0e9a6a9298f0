// Stand-in for Google Play Billing 4 (com.android.billingclient:billing), a store service that is
// not rebuilt here: the members the app calls, under their real names. The store answers unpaid:
// it owns no purchase and every purchase flow ends without one, unless a test adds a purchase.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            // The token is not checked, so a missing token still builds params. The library's
            // build() throws when no token was set.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
