/*
 * Maps the settings radio group's choice onto UserData.instance: the meaning button turns speed
 * learning off, the translation button turns it on, and every change ends with a 50 ms vibration.
 */
package com.veltario.ielts;

import android.widget.RadioGroup;
import android.widget.Toast;

import app.anim.VibrationHelper;
import app.model.UserData;

class ModeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final SettingsActivity activity;

    ModeRadioListener(SettingsActivity activity) {
        this.activity = activity;
    }

    // Описание действий, которые производятся в момент выбора переключателя
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup passes -1 when the selection is cleared; that case only shows a toast, and
        // ids other than the two buttons change nothing.
        if (checkedId != -1) {
            switch (checkedId) {
                case R.id.radioButton_meaning:
                    UserData.instance.setSpeedLearning(false);
                    break;
                case R.id.radioButton_translation:
                    UserData.instance.setSpeedLearning(true);
                    break;
            }
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    "Ничего не выбрано", Toast.LENGTH_SHORT).show();
        }
        VibrationHelper.vibrate(activity, 50L);
    }
}
