/*
 * Buy-button action that SkuDetailsListener creates. It starts the Google Play purchase flow for
 * the fetched SkuDetails on PremiumActivity's billing client, with the host activity as the flow's
 * parent. The result arrives in the PurchasesUpdatedListener set in initBillingClient.
 */
package com.veltario.ielts;

import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

class PurchaseClickListener implements View.OnClickListener {
    PurchaseClickListener(SkuDetailsListener skuDetailsListener, SkuDetails details) {
        this.skuListener = skuDetailsListener;
        this.details = details;
    }
    @Override
    public void onClick(View view) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .build();
        skuListener.premiumActivity.billingClient.launchBillingFlow(skuListener.hostActivity,
                flowParams);
    }
    final SkuDetails details;
    final SkuDetailsListener skuListener;
}
