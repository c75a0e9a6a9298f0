/*
 * Dialog button handler that closes the dialog, blanks the feedback text, stops the countdown and
 * restarts the test.
 */
package com.veltario.ielts.tests;

import android.app.Dialog;
import android.view.View;

class ResetTestDialogClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;
    final Dialog dialog;

    ResetTestDialogClickListener(TestMeaningActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        activity.setFeedbackText("            ", false);
        // With this flag cleared, the next CountdownRunnable tick removes its callbacks instead of
        // posting itself again.
        activity.isTimerRunning = false;
        activity.restartTest();
    }
}
