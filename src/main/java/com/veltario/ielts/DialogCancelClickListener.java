/*
 * Click handler that cancels the dialog it was given, so any cancel listener on that dialog also
 * runs.
 */
package com.veltario.ielts;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final PremiumActivity activity;
    final Dialog dialog;

    DialogCancelClickListener(PremiumActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
