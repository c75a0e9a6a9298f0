/*
 * Saves a newly picked end time together with the start time already shown, which keeps the stored
 * window whole.
 */
package com.veltario.ielts;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Sets the schedule end hour and minute, then saves them together with the current start time.
 */
class SettingsEndTimeListener implements TimePickerDialog.OnTimeSetListener {
    final SettingsActivity activity;

    SettingsEndTimeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Assigned on the activity first, so showWindow and the next opening of the picker start
        // from the new end time.
        activity.toHour = hour;
        activity.toMinute = minute;

        // All four values are passed so that the middle reminder is worked out again for the new
        // end.
        activity.saveSchedule(activity.fromHour, activity.fromMinute, activity.toHour, activity.toMinute);
    }
}
