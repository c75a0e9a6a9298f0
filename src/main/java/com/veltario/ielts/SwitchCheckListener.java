/*
 * Keeps the notifications setting in UserData.instance in step with a settings switch and enables
 * or disables the dependent controls of SettingsActivity to match.
 */
package com.veltario.ielts;

import android.widget.CompoundButton;
import android.widget.Switch;

import app.anim.VibrationHelper;
import app.model.UserData;
import com.veltario.ielts.dialogs.NotificationsDialog;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;
    final Switch switchView;

    SwitchCheckListener(SettingsActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the stored switch rather than the isChecked argument; switching off also
        // constructs a NotificationsDialog with argument 2 and then calls initSwitches.
        if (!switchView.isChecked()) {
            UserData.instance.setNotificationsOn(false);
            activity.setControlsEnabled(false);
            new NotificationsDialog(activity, 2);
            activity.initSwitches();
        } else {
            UserData.instance.setNotificationsOn(true);
            activity.setControlsEnabled(true);
        }
        // Runs after either branch, so every toggle ends with a vibration.
        VibrationHelper.vibrate(activity, 50L);
    }
}
