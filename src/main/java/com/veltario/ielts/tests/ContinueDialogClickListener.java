/*
 * Dialog button handler that saves progress, closes the dialog and leaves the test. It shows an ad
 * first when ads are enabled and AdConfig says one is due.
 */
package com.veltario.ielts.tests;

import android.app.Dialog;
import android.view.View;

import com.veltario.ielts.data2.AdConfig;

class ContinueDialogClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;
    final Dialog dialog;

    ContinueDialogClickListener(TestMeaningActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.saveProgress();
        dialog.cancel();
        // Short-circuit evaluation means shouldShowAd is never called while ads are disabled.
        if(!activity.adsDisabled && AdConfig.AdCounters.shouldShowAd()) {
            activity.showAdThenExit();
        } else {
            activity.exitTest();
        }
    }
}
