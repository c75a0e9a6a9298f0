/*
 * Dialog button handler that closes its dialog and then leaves the test through exitTest, with no
 * saving or ad step.
 */
package com.veltario.ielts.tests;

import android.app.Dialog;
import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;
    final Dialog dialog;

    ExitDialogClickListener(TestMeaningActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.exitTest();
    }
}
