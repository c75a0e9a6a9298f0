/*
 * Ad listener that tells the activity its interstitial ad was closed, after the base AdListener
 * handling; other ad events keep the default behaviour.
 */
package com.veltario.ielts.tests;

import com.google.android.gms.ads.AdListener;

class TestMeaningInterstitialAdListener extends AdListener {
    private final TestMeaningActivity activity;

    TestMeaningInterstitialAdListener(TestMeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.onInterstitialAdClosed();
    }
}
