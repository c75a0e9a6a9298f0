/*
 * Closes the notifications dialog, then forwards the clicked view to MainActivity.onClickGeneral;
 * the dialog's context must be a MainActivity or the cast fails.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

import com.veltario.ielts.MainActivity;

/**
 * Closes the dialog and passes the click to MainActivity.
 */
class MainActivityClickListener implements View.OnClickListener {
    final NotificationsDialog dialog;

    MainActivityClickListener(NotificationsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.cancel();
        ((MainActivity) dialog.context).onClickGeneral(v);
    }
}
