/*
 * Ad listener that, when the ad is closed, starts the next test and then calls loadAd, in that
 * order.
 */
package com.veltario.ielts.tests;

import com.google.android.gms.ads.AdListener;

class TestAdCloseListener extends AdListener {
    final TestMeaningActivity activity;

    TestAdCloseListener(TestMeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.startNextTest();
        activity.loadAd();
    }
}
