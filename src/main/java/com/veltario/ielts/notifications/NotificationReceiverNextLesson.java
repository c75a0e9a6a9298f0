/*
 * Uses the same channel and the same random title and message texts as the new-day receiver, but
 * with id 200. Its isTimeToNotify override returns true only when the user's last session began
 * under 40 minutes ago.
 */
package com.veltario.ielts.notifications;

import com.veltario.ielts.R;

import java.util.Calendar;

import notifications.NotificationBaseReceiver;

import app.model.UserData;

public class NotificationReceiverNextLesson extends NotificationBaseReceiver {

	@Override
	protected String getChannelId() {
		return "Start New Lesson";
	}

	@Override
	protected int getNotificationId() {
		return 200;
	}

	@Override
	protected String getTitle() {
		double rand_number = Math.random();
		if (rand_number < 0.34) {
			return context.getResources().getString(R.string.its_time_for_new_lesson_01);
		} else if (rand_number < 0.67) {
			return context.getResources().getString(R.string.its_time_for_new_lesson_02);
		} else {
			return context.getResources().getString(R.string.its_time_for_new_lesson_03);
		}
	}

	@Override
	protected String getMessage() {
		double rand_number = Math.random();
		if (rand_number < 0.34) {
			return context.getResources().getString(R.string.push_attention_01);
		} else if (rand_number < 0.67) {
			return context.getResources().getString(R.string.push_attention_02);
		} else {
			return context.getResources().getString(R.string.push_attention_03);
		}
	}

	@Override
	protected boolean isTimeToNotify() {
		Calendar ca = Calendar.getInstance();
		long millis = ca.getTimeInMillis();
		// minutes elapsed since the last session
		long minutesSinceLastSession = (millis - UserData.instance.getLastSession(context)) / (60 * 1000);
		// Counts whole minutes, since integer division drops the seconds: a session 39 min 50 s
		// ago gives 39 and returns true, and one 40 min ago gives 40 and returns false.
		return (minutesSinceLastSession < 40);
	}

}
