// Stand-in for Google Play Billing 4 (com.android.billingclient:billing), a store service that is
// not rebuilt here: the members the app calls, under their real names. The store answers unpaid:
// it owns no purchase and every purchase flow ends without one, unless a test adds a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    static final int OK = 0;
    static final int USER_CANCELED = 1;

    /** What the store holds for this user: nothing, unless a test adds a purchase. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: makes the store hold a purchase, as a completed purchase on a device would. */
    public static void addPurchase(Purchase purchase) {
        ownedPurchases.add(purchase);
    }

    /** For tests only: the store holds nothing again. */
    public static void clearPurchases() {
        ownedPurchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once, before startConnection returns. The library connects in the
        // background, reports later and can call onBillingServiceDisconnected, which this stub
        // never does.
        stateListener.onBillingSetupFinished(new BillingResult(OK));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(OK), new ArrayList<>(ownedPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        // Makes one detail for every requested id, whatever the id. The library returns details
        // only for products the store knows.
        for (String sku : params.skus) details.add(new SkuDetails(sku));
        responseListener.onSkuDetailsResponse(new BillingResult(OK), details);
    }

    /** The flow shows no payment sheet and ends as a cancelled one: no purchase is made. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(OK));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
