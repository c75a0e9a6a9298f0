/*
 * Handles not now: stores the rating dialog's construction-time timestamp as the last-shown time
 * in the ad data, saves the ad data and closes the dialog without recording any rating.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.view.View;

import app.model.AdsData;

/**
 * Stores the current time and closes the dialog.
 */
class NotNowListener implements View.OnClickListener {
    final RateAppDialog rateDialog;
    final Dialog dialog;

    NotNowListener(RateAppDialog rateDialog, Dialog dialog) {
        this.rateDialog = rateDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AdsData.current.setLastShown(rateDialog.calendar.getTimeInMillis());
        AdsData.saveAds(rateDialog.context);
        dialog.cancel();
    }
}
