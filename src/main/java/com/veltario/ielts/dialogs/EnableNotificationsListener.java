package com.veltario.ielts.dialogs;

import android.view.View;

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
        // Loads, sets reminders on, then saves, so the flag is persisted and not kept only in
        // memory.
        UserData.load(dialog.context);
        UserData.instance.setNotificationsOn(true);
        UserData.save(dialog.context);

        dialog.dialog.cancel();
    }
}
