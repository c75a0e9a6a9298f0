/*
 * Closes the promo dialog, then starts the intent the caller passed to SkyengDialog, so dismissing
 * still continues with that intent.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

/**
 * Cancels dialog and proceeds to provided intent.
 */
class SkyengCancelListener implements View.OnClickListener {
    final SkyengDialog skyengDialog;

    SkyengCancelListener(SkyengDialog skyengDialog) {
        this.skyengDialog = skyengDialog;
    }

    @Override
    public void onClick(View v) {
        skyengDialog.dialog.cancel();
        skyengDialog.context.startActivity(skyengDialog.intent);
    }
}
