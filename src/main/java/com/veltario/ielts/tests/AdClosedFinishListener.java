/*
 * Ad listener that, once the ad is closed, passes control to the activity's time-up handling
 * through onTimeUp.
 */
package com.veltario.ielts.tests;

import com.google.android.gms.ads.AdListener;

class AdClosedFinishListener extends AdListener {
    final TestMeaningActivity activity;

    AdClosedFinishListener(TestMeaningActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.onTimeUp();
    }

}
