package com.veltario.ielts;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only cancels its dialog; the stored activity is never used in onClick.
 */
class MainDialogCancelListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    MainDialogCancelListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
