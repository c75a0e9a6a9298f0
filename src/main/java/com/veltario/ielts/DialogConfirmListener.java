/*
 * Click handler for a dialog button that closes the dialog and then asks the activity to open
 * premium.
 */
package com.veltario.ielts;

import android.app.Dialog;
import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    DialogConfirmListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is cancelled before openPremium(true) runs.
        dialog.cancel();
        activity.openPremium(true);
    }
}
