package com.veltario.ielts;

import android.app.Activity;

import b2.i_2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

class SkuDetailsListener implements i_2 {
    SkuDetailsListener(PremiumActivity premiumActivity, Activity hostActivity) {
        this.premiumActivity = premiumActivity;
        this.hostActivity = hostActivity;
    }
    @Override
    public void a(BillingResult billingResult,
                  List<SkuDetails> list) {
        if (billingResult.b() == 0
                && list != null) {
            SkuDetails skuDetails = list.get(0);
            premiumActivity.buyButton.setText(skuDetails.a());
            premiumActivity.buyButton.setOnClickListener(new PurchaseClickListener(this, skuDetails));
        }
    }
    final Activity hostActivity;
    final PremiumActivity premiumActivity;
}
