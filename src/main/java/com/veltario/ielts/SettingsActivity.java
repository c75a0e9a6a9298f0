/*
 * Shows and edits the card mode, the reminder switch, the reminder window and the seven day
 * toggles, all kept in UserData.instance. onCreate loads UserData, fills each control from it and
 * attaches the listeners. The two time listeners write the window fields back into this activity
 * and call saveSchedule, which stores the window and registers three daily alarms again.
 * initSwitches drives setControlsEnabled, which either schedules those alarms from the current
 * window or cancels them, so opening the screen with reminders on always reschedules them.
 * reminder builds the PendingIntent used both to set and to cancel each alarm, and onPause saves
 * UserData.
 */
package com.veltario.ielts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.veltario.ielts.notifications.NotificationReceiverNewDay;
import com.veltario.ielts.notifications.NotificationReceiverNextLesson;
import com.veltario.ielts.notifications.NotificationReceiverTest;

import java.util.Calendar;

import app.model.UserData;

/**
 * Settings: whether cards show the meaning or the translation first, and the reminders: on or off,
 * the daily window they come in and the days of the week.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * The window on screen, in 24-hour time; package-private because SettingsStartTimeListener and
     * SettingsEndTimeListener assign them before calling saveSchedule.
     */
    int fromHour, fromMinute, toHour, toMinute;

    private Switch notificationsSwitch;
    private TextView fromView, toView;
    /**
     * Index i pairs dayIds[i], dayViews[i] and getToggleStates()[i]; NotificationBaseReceiver
     * reads index 0 as Monday, so day_1 is Monday's toggle.
     */
    private final TextView[] dayViews = new TextView[7];
    private final int[] dayIds = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};
    /**
     * The reminders and the hour they come at: a new lesson at the start of the window, the next
     * lesson in its middle and a test at its end.
     */
    private final Class<?>[] receivers = {NotificationReceiverNewDay.class, NotificationReceiverNextLesson.class,
            NotificationReceiverTest.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must come before any use of UserData.instance below.
        UserData.load(this);

        RadioGroup mode = (RadioGroup) findViewById(R.id.radioGroup_mode);
        // Speed learning is shown as the translation button; otherwise the meaning button is
        // checked.
        mode.check(UserData.instance.isSpeedLearning() ? R.id.radioButton_translation : R.id.radioButton_meaning);
        mode.setOnCheckedChangeListener(new ModeRadioListener(this));

        // The array is read as fromHour, fromMinute, toHour, toMinute, in that order.
        int[] window = UserData.instance.getReminderWindow();
        fromHour = window[0];
        fromMinute = window[1];
        toHour = window[2];
        toMinute = window[3];
        fromView = (TextView) findViewById(R.id.from_time);
        toView = (TextView) findViewById(R.id.to_time);
        showWindow();
        fromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current start time in 24-hour mode; its listener stores
                // the chosen time and saves the schedule.
                new TimePickerDialog(SettingsActivity.this, new SettingsStartTimeListener(SettingsActivity.this),
                        fromHour, fromMinute, true).show();
            }
        });
        toView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(SettingsActivity.this, new SettingsEndTimeListener(SettingsActivity.this),
                        toHour, toMinute, true).show();
            }
        });

        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = (TextView) findViewById(dayIds[i]);
            // The colour only mirrors the stored toggle; SettingsToggleListener gets the whole
            // view array along with the index.
            dayViews[i].setTextColor(getResources().getColor(UserData.instance.getToggleStates()[i]
                    ? R.color.firstMAIN : R.color.textColorLIGHT));
            dayViews[i].setOnClickListener(new SettingsToggleListener(this, i, dayViews));
        }

        notificationsSwitch = (Switch) findViewById(R.id.notifications_switch);
        // Runs last because setControlsEnabled uses fromView, toView and dayViews, which are all
        // found above.
        initSwitches();
    }

    private void showWindow() {
        // Pads to two digits, so 7 and 5 show as "07:05".
        fromView.setText(String.format("%02d:%02d", fromHour, fromMinute));
        toView.setText(String.format("%02d:%02d", toHour, toMinute));
    }

    /**
     * Shows the stored reminder state on the switch and the controls.
     */
    public void initSwitches() {
        // Detaching the listener first keeps setChecked from firing SwitchCheckListener for a
        // state that is only being shown.
        notificationsSwitch.setOnCheckedChangeListener(null);
        notificationsSwitch.setChecked(UserData.instance.isNotificationsOn());
        notificationsSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, notificationsSwitch));
        setControlsEnabled(UserData.instance.isNotificationsOn());
    }

    /**
     * With reminders on, the window and days can be changed and the reminders are scheduled; with
     * them off, they are cancelled.
     */
    void setControlsEnabled(boolean enabled) {
        fromView.setEnabled(enabled);
        toView.setEnabled(enabled);
        for (TextView day : dayViews) {
            day.setEnabled(enabled);
        }
        if (enabled) {
            // Stores the window again and reschedules all three reminders from the fields as they
            // stand.
            saveSchedule(fromHour, fromMinute, toHour, toMinute);
        } else {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            for (Class<?> receiver : receivers) {
                // The cancel matches because reminder builds the same broadcast PendingIntent that
                // saveSchedule registered.
                alarmManager.cancel(reminder(receiver));
            }
        }
    }

    /**
     * Stores the window and schedules each reminder daily at its time in it.
     */
    void saveSchedule(int fromHour, int fromMinute, int toHour, int toMinute) {
        UserData.instance.setReminderWindow(fromHour, fromMinute, toHour, toMinute);
        UserData.save(this);
        showWindow();

        // Times become minutes of the day; for 08:00 to 20:30, from is 480 and to is 1230, so the
        // middle reminder is at (480 + 1230) / 2 = 855, which is 14:15. Integer division drops a
        // half minute.
        int from = fromHour * 60 + fromMinute;
        int to = toHour * 60 + toMinute;
        // Position i here is the time of receivers[i], so the two arrays must keep the same order.
        int[] minutesOfDay = {from, (from + to) / 2, to};
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < receivers.length; i++) {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, minutesOfDay[i] / 60);
            time.set(Calendar.MINUTE, minutesOfDay[i] % 60);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            // A time already past today starts tomorrow; AlarmManager would otherwise deliver a
            // past trigger at once.
            if (time.before(Calendar.getInstance())) {
                time.add(Calendar.DATE, 1);
            }
            // Inexact repeating lets the system move each delivery, and the alarm repeats every
            // day from the first trigger.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, reminder(receivers[i]));
        }
    }

    private PendingIntent reminder(Class<?> receiver) {
        // Every reminder uses request code 0, but the Intents name different receiver classes, so
        // the three PendingIntents stay distinct and each setting replaces only its own alarm.
        return PendingIntent.getBroadcast(this, 0, new Intent(this, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void onPause() {
        // The mode and the days are stored by their listeners in UserData; saved here.
        UserData.save(this);
        super.onPause();
    }
}
