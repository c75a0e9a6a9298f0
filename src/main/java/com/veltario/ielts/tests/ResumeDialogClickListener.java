package com.veltario.ielts.tests;

import android.app.Dialog;
import android.view.View;

import com.veltario.ielts.data2.AdConfig;

class ResumeDialogClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;
    final Dialog dialog;

    ResumeDialogClickListener(TestMeaningActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        // With ads disabled, or no ad due, the next test starts at once. Otherwise it starts
        // through showAdThenStartNext.
        if(activity.adsDisabled) {
            activity.startNextTest();
        } else {
            if(AdConfig.AdCounters.shouldShowAd()) {
                activity.showAdThenStartNext();
            } else {
                activity.startNextTest();
            }
        }
    }
}
