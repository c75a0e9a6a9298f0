/*
 * Continue-button handler for a LessonActivity dialog: it closes the dialog first, then opens the
 * activity's waiting screen for a duration built from two multipliers.
 */
package com.veltario.ielts.lessons;

import android.app.Dialog;
import android.view.View;

class DialogContinueListener implements View.OnClickListener {

    final LessonActivity activity;
    final Dialog dialog;

    DialogContinueListener(LessonActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();

        // Product of the shared static base and this activity's reward multiplier; for example, 5
        // and 2 give a wait of 10.
        int waitingDurationSec = LessonActivity.baseXpMultiplier * activity.rewardMultiplier;
        activity.showWaitingScreen(waitingDurationSec);
    }

}
