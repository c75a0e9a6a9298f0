package com.veltario.ielts.tests;

import android.app.Dialog;
import android.view.View;

import com.veltario.ielts.data2.AdConfig;

class RetryDialogClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;
    final Dialog dialog;

    RetryDialogClickListener(TestMeaningActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        // With ads disabled, or no ad due, the retry happens at once. Otherwise it happens
        // through showAdThenRetry.
        if(activity.adsDisabled) {
            activity.retryTest();
        } else {
            if(AdConfig.AdCounters.shouldShowAd()) {
                activity.showAdThenRetry();
            } else {
                activity.retryTest();
            }
        }
    }
}
