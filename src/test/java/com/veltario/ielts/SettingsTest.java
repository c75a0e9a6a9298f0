/*
 * Opens SettingsActivity as a user does, through the settings button on MainActivity. The tests
 * then check the alarms recorded by the AlarmManager shadow, the notification posted by
 * NotificationReceiverTest, and the translation choice as VocsActivity shows it. setUp saves
 * UserData with notifications on, so opening settings already schedules three alarms, and tests
 * count them with alarms() before and after each change. Each change is checked on screen and
 * again in UserData reloaded from storage.
 */
package com.veltario.ielts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.notifications.NotificationReceiverNewDay;
import com.veltario.ielts.notifications.NotificationReceiverTest;
import com.veltario.ielts.vocs.VocsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.model.UserData;

/** The settings screen and the reminders it schedules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // past the first start's intro
        context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).edit().putBoolean("introComplete", true).commit();
        UserData.instance = new UserData();
        // Notifications are saved as on, so the settings screen schedules its three reminders as
        // soon as it opens.
        UserData.instance.setNotificationsOn(true);
        UserData.save(context);
    }

    /**
     * Also checks that the settings button starts SettingsActivity, then builds the activity from
     * that intent.
     */
    private ActivityController<SettingsActivity> openFromTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    /**
     * Alarms currently scheduled with the system AlarmManager, as the Robolectric shadow records
     * them; cancelled alarms drop out of this list.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void changingTheWindowSchedulesTheRemindersAtItsTimes() {
        SettingsActivity settings = openFromTheMainScreen().get();
        settings.findViewById(R.id.from_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 08:30 as the start of the reminder window and confirms with the positive button.
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("08:30", ((TextView) settings.findViewById(R.id.from_time)).getText().toString());
        assertEquals(3, alarms().size());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(alarms().get(0).triggerAtTime);
        ShadowAlarmManager.ScheduledAlarm newDay = null;
        // Finds the alarm for NotificationReceiverNewDay by the receiver class named in its
        // PendingIntent's saved intent, without relying on the list order.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent().getClassName().equals(NotificationReceiverNewDay.class.getName())) newDay = alarm;
        }
        start.setTimeInMillis(newDay.triggerAtTime);
        // That alarm fires at 08:30 and repeats every day, and hour 8 is saved as the window's
        // first value.
        assertEquals(8, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, newDay.interval);
        UserData.load(context);
        assertEquals(8, UserData.instance.getReminderWindow()[0]);
    }

    @Test
    public void aReminderPostsItsNotificationWhichOpensTheApp() {
        // Calls onReceive directly, with no alarm firing, and expects exactly one notification to
        // be posted.
        new NotificationReceiverTest().onReceive(context, new Intent());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("It's time to check your knowledge", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Test yourself!", shadowOf(posted.get(0)).getContentText().toString());
        // The notification's content intent must open MainActivity.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void switchingRemindersOffCancelsThemAndAsksToTurnThemOn() {
        ActivityController<SettingsActivity> settings = openFromTheMainScreen();
        assertEquals(3, alarms().size());
        // Picking translation is checked later: once reminders are back on, the saved UserData
        // must report isSpeedLearning.
        settings.get().findViewById(R.id.radioButton_translation).performClick();

        // Turning the switch off cancels all three alarms and clears the in-memory flag at once,
        // then shows a dialog.
        settings.get().findViewById(R.id.notifications_switch).performClick();

        assertEquals(0, alarms().size());
        assertFalse(UserData.instance.isNotificationsOn());
        // The dialog's go_settings_button turns reminders back on: the switch is checked, the
        // window time is enabled again and three alarms are rescheduled.
        ShadowDialog.getLatestDialog().findViewById(R.id.go_settings_button).performClick();
        assertTrue(((Switch) settings.get().findViewById(R.id.notifications_switch)).isChecked());
        assertTrue(settings.get().findViewById(R.id.from_time).isEnabled());
        assertEquals(3, alarms().size());
        UserData.load(context);
        assertTrue(UserData.instance.isNotificationsOn());
        assertTrue(UserData.instance.isSpeedLearning());

        // With reminders off and saved, the receiver posts nothing.
        UserData.instance.setNotificationsOn(false);
        UserData.save(context);
        new NotificationReceiverTest().onReceive(context, new Intent());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theTranslationChoiceIsStoredAndTheWordListsShowIt() {
        ActivityController<SettingsActivity> settings = openFromTheMainScreen();
        // The translation choice sets isSpeedLearning, which the test reads from storage after
        // pausing the screen.
        settings.get().findViewById(R.id.radioButton_translation).performClick();
        settings.pause();
        UserData.load(context);
        assertTrue(UserData.instance.isSpeedLearning());

        // Opens VocsActivity on the academic list, passing the same string resource id as both
        // extras.
        VocsActivity list = Robolectric.buildActivity(VocsActivity.class, new Intent()
                .putExtra("vocabularyName", R.string.ielts_academic_module)
                .putExtra("activityName", R.string.ielts_academic_module)).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // Laying out at 1000 × 2000 px binds the first rows, so the view holder at position 0
        // exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        TextView meaning = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.meaning);
        // in English the translation is the word itself
        assertEquals("book", meaning.getText().toString());
    }
}
