package com.veltario.ielts.dialogs;

import android.view.View;

import com.veltario.ielts.SettingsActivity;

import app.model.UserData;

/**
 * Enables notifications and dismisses dialog.
 */
class EnableNotificationsListener implements View.OnClickListener {
    final NotificationsDialog dialog;

    EnableNotificationsListener(NotificationsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Sets reminders on in the data the settings screen holds, so nothing chosen before is
        // lost. The dialog's context must be that screen: it then shows the switch on, schedules
        // the reminders of its window and saves the data (saveSchedule).
        UserData.instance.setNotificationsOn(true);
        ((SettingsActivity) dialog.context).initSwitches();

        dialog.dialog.cancel();
    }
}
