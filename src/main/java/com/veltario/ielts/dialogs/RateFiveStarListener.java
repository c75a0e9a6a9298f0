/*
 * Handles the button's first role: flags the user data feature, stores the rating and the dialog's
 * construction time in the ad data and saves both. It then logs rate_app with the rating as a
 * whole-number string, closes the dialog and opens the store page.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.view.View;

import app.model.AdsData;
import app.model.UserData;

/**
 * 5-star listener launches store page and marks prompt handled.
 */
class RateFiveStarListener implements View.OnClickListener {
    final RateAppDialog rateDialog;
    final Dialog dialog;

    RateFiveStarListener(RateAppDialog rateDialog, Dialog dialog) {
        this.rateDialog = rateDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UserData.instance.setFeatureEnabled(true);
        AdsData.current.setRatio(rateDialog.rating);
        AdsData.current.setLastShown(rateDialog.calendar.getTimeInMillis());
        UserData.save(rateDialog.context);
        AdsData.saveAds(rateDialog.context);
        rateDialog.bundle.putString("in_app_rate", "" + (int) rateDialog.rating);
        rateDialog.analytics.logEvent("rate_app", rateDialog.bundle);
        dialog.cancel();
        rateDialog.openStore(UserData.getAppId());
    }
}
