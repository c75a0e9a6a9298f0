/*
 * Dialog button handler that logs a share_app analytics event, closes the dialog and then starts
 * the activity's share flow.
 */
package com.veltario.ielts.tests;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

class ShareAppDialogClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;
    final Dialog dialog;

    ShareAppDialogClickListener(TestMeaningActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The event carries a single link parameter whose fixed text names this dialog.
        Bundle params = new Bundle();
        params.putString("link", "invite friends dialog");
        activity.analytics.logEvent("share_app", params);
        dialog.cancel();
        activity.shareApp();
    }
}
