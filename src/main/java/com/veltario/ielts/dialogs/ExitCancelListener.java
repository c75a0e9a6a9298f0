/*
 * Closes the exit dialog's inner window when cancel is tapped, with no other effect on the running
 * activity.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

/**
 * Dismisses exit dialog.
 */
class ExitCancelListener implements View.OnClickListener {
    final ExitDialog exitDialog;

    ExitCancelListener(ExitDialog exitDialog) {
        this.exitDialog = exitDialog;
    }

    @Override
    public void onClick(View v) {
        exitDialog.dialog.cancel();
    }
}
