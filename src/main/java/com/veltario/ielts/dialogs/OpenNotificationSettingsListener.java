/*
 * Closes the notifications dialog and opens system settings. On Android 8.0 (O) and later it opens
 * this app's own notification page. On older versions it opens the general application settings
 * list, since the per-app notification settings action only exists from API 26.
 */
package com.veltario.ielts.dialogs;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * Starts notification settings screen.
 */
class OpenNotificationSettingsListener implements View.OnClickListener {
    final NotificationsDialog dialog;

    OpenNotificationSettingsListener(NotificationsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The settings screen needs to be told which app's page to open.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, dialog.context.getPackageName());
            dialog.context.startActivity(intent);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            dialog.context.startActivity(intent);
        }
    }
}
