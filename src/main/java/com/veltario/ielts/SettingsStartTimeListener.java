/*
 * Saves a newly picked start time together with the end time already shown, which keeps the stored
 * window whole.
 */
package com.veltario.ielts;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Sets the schedule start time and saves it together with the current end time.
 */
class SettingsStartTimeListener implements TimePickerDialog.OnTimeSetListener {
    final SettingsActivity activity;

    SettingsStartTimeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Assigned on the activity first, so showWindow and the next opening of the picker start
        // from the new start time.
        activity.fromHour = hour;
        activity.fromMinute = minute;

        // All four values are passed so that the middle reminder is worked out again for the new
        // start.
        activity.saveSchedule(activity.fromHour, activity.fromMinute, activity.toHour, activity.toMinute);
    }
}
