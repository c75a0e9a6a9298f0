/*
 * Receives the price lookup that getProductDetails starts. On an OK response it shows the first
 * SKU's price on the buy button and makes the button start the billing flow; since only one SKU is
 * requested, the first entry is the one asked for. On any other response the button is left
 * unchanged.
 */
package com.veltario.ielts;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {
    SkuDetailsListener(PremiumActivity premiumActivity, Activity hostActivity) {
        this.premiumActivity = premiumActivity;
        this.hostActivity = hostActivity;
    }
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                  List<SkuDetails> list) {
        if (billingResult.getResponseCode() == 0
                && list != null) {
            SkuDetails skuDetails = list.get(0);
            premiumActivity.buyButton.setText(skuDetails.getPrice());
            premiumActivity.buyButton.setOnClickListener(new PurchaseClickListener(this, skuDetails));
        }
    }
    final Activity hostActivity;
    final PremiumActivity premiumActivity;
}
