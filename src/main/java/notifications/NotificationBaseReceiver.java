/*
 * Runs when one of the reminder alarms is delivered. onReceive loads UserData, works out today's
 * toggle index and stops unless notifications are on, today's toggle is set and the subclass's
 * isTimeToNotify agrees. Otherwise it makes sure the subclass's channel exists and posts one
 * notification whose tap opens MainActivity. Subclasses supply only the channel, the notification
 * id, the text and, if they need to, the extra time check.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.veltario.ielts.MainActivity;
import com.veltario.ielts.R;

import java.util.Calendar;

import app.model.UserData;

/**
 * A reminder: when its alarm goes off, it posts its notification, which opens the app. It posts
 * nothing while notifications are off, on a day the user turned off, or when isTimeToNotify says
 * no.
 */
public abstract class NotificationBaseReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive so the subclass's getTitle, getMessage and isTimeToNotify
     * can use it; it is null before the first delivery.
     */
    protected Context context;

    protected abstract String getChannelId();

    protected abstract int getNotificationId();

    protected abstract String getTitle();

    protected abstract String getMessage();

    /**
     * Subclasses override this to skip a delivery; it is asked only after the on switch and the
     * day toggle have both passed.
     */
    protected boolean isTimeToNotify() {
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Loaded on every delivery, because the receiver can run while no screen of the app is
        // open.
        UserData.load(context);
        // Monday is day 0 of the toggles, as Calendar counts Sunday as 1.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if (!UserData.instance.isNotificationsOn() || !UserData.instance.getToggleStates()[today] || !isTimeToNotify()) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; the id serves as the visible channel name too.
            manager.createNotificationChannel(new NotificationChannel(getChannelId(), getChannelId(),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using the notification id as the request code gives each reminder its own PendingIntent.
        PendingIntent openApp = PendingIntent.getActivity(context, getNotificationId(),
                new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Posting under the same id replaces that reminder's earlier notification, and auto-cancel
        // removes it once it is tapped.
        manager.notify(getNotificationId(), new NotificationCompat.Builder(context, getChannelId())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getTitle())
                .setContentText(getMessage())
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
