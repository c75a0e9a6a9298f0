/*
 * Ad listener that calls the activity's onSecondAdClosed once the base AdListener has handled the
 * close; other events keep the default behaviour.
 */
package com.veltario.ielts.tests;

import com.google.android.gms.ads.AdListener;

class TestMeaningSecondAdListener extends AdListener {
    private final TestMeaningActivity activity;

    TestMeaningSecondAdListener(TestMeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.onSecondAdClosed();
    }
}
