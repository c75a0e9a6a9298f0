/*
 * Handles the exit button: closes the inner exit dialog window first, then passes the owning
 * activity to ExitActivity.startExitActivity.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

import com.veltario.ielts.ExitActivity;

/**
 * Confirms exit dialog and starts exit process.
 */
class ExitConfirmListener implements View.OnClickListener {
    final ExitDialog exitDialog;

    ExitConfirmListener(ExitDialog exitDialog) {
        this.exitDialog = exitDialog;
    }

    @Override
    public void onClick(View v) {
        exitDialog.dialog.cancel();
        ExitActivity.startExitActivity(exitDialog.activity);
    }
}
