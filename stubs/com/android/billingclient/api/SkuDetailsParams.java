// Stand-in for Google Play Billing 4 (com.android.billingclient:billing), a store service that is
// not rebuilt here: the members the app calls, under their real names. The store answers unpaid:
// it owns no purchase and every purchase flow ends without one, unless a test adds a purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus = new ArrayList<>();

        public Builder setSkusList(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            // The type is ignored. The library's build() throws when no type was set.
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus);
        }
    }
}
