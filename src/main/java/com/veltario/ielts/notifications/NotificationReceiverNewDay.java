/*
 * Fills NotificationBaseReceiver's hooks for a new-lesson notice: channel "Start New Lesson", id
 * 100, and a title and message, each drawn separately at random from three string resources.
 */
package com.veltario.ielts.notifications;

import com.veltario.ielts.R;

import notifications.NotificationBaseReceiver;

public class NotificationReceiverNewDay extends NotificationBaseReceiver {

	@Override
	protected String getChannelId() {
		return "Start New Lesson";
	}

	@Override
	protected int getNotificationId() {
		return 100;
	}

	@Override
	protected String getTitle() {
		double rand_number = Math.random();
		// Splits the draw into bands: below 0.34 picks 01, 0.34 to under 0.67 picks 02, and the
		// rest picks 03, about a third each. getMessage splits its own draw the same way.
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

}
