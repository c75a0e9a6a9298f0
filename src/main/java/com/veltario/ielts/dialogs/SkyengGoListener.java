/*
 * Closes the promo, sets the ad data's show-hint flag and saves it before opening the URL, so the
 * flag is stored even if the launch fails.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

import app.model.AdsData;

/**
 * Marks as accepted and opens link.
 */
class SkyengGoListener implements View.OnClickListener {
    final SkyengDialog skyengDialog;

    SkyengGoListener(SkyengDialog skyengDialog) {
        this.skyengDialog = skyengDialog;
    }

    @Override
    public void onClick(View v) {
        skyengDialog.dialog.cancel();
        AdsData.current.setShowHint(true);
        AdsData.saveAds(skyengDialog.context);
        skyengDialog.openLink();
    }

}
