/*
 * Fixed English title and message on the "TEST" channel with id 400. Unlike the next-lesson
 * receiver, it leaves isTimeToNotify as inherited.
 */
package com.veltario.ielts.notifications;

import notifications.NotificationBaseReceiver;

public class NotificationReceiverTest extends NotificationBaseReceiver {

	@Override
	protected String getChannelId() {
		return "TEST";
	}

	@Override
	protected int getNotificationId() {
		return 400;
	}

	@Override
	protected String getTitle() {
		return "It's time to check your knowledge";
	}

	@Override
	protected String getMessage() {
		return "Test yourself!";
	}

}
