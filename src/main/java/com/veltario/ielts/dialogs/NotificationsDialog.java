/*
 * Shows one notification prompt on an inner Dialog that is set up and shown straight from the
 * constructor, so callers need not call show. The type picks the message, button text and click
 * listener: 1 opens the system notification settings, 2 turns reminders on through the settings
 * screen, 3 forwards the click to the main screen. The listeners read back the package-visible
 * context and dialog fields.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veltario.ielts.R;

public class NotificationsDialog extends Dialog {

    /**
     * Must be a SettingsActivity for type 2 and a MainActivity for type 3, since those listeners
     * cast it.
     */
    Context context;
    Dialog dialog;

    public NotificationsDialog(Context context, int dialogType) {
        super(context);
        dialog = new Dialog(context);
        this.context = context;

        configure(dialogType);
    }

    private void configure(int dialogType) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enable_notifications);
        dialog.setCancelable(true);

        Button oKButton = (Button) dialog.findViewById(R.id.go_settings_button);
        // Any other type keeps the layout's default texts and leaves the button without a
        // listener, but the dialog is still shown.
        switch (dialogType) {
            case FOR_APP_SETTINGS:
                oKButton.setOnClickListener(new OpenNotificationSettingsListener(this));
                break;
            case FOR_USER_DATA_SETTINGS:
                TextView userDataMessage = (TextView) dialog.findViewById(R.id.oops_message);
                userDataMessage.setText(context.getResources().getString(R.string.enable_notifications_app_settings));
                oKButton.setText(context.getResources().getString(R.string.turn_on_notifications));
                oKButton.setOnClickListener(new EnableNotificationsListener(this));
                break;
            case FOR_GO_TO_VOCABULARY:
                TextView goToVocabularyMessage = (TextView) dialog.findViewById(R.id.oops_message);
                goToVocabularyMessage.setText(context.getResources().getString(R.string.dialog_go_to_vocabulary));
                oKButton.setText(context.getResources().getString(R.string.go_button));
                oKButton.setOnClickListener(new MainActivityClickListener(this));
                break;
        }
        dialog.show();
    }

    private static final int FOR_APP_SETTINGS = 1; //ok, go to Settings or close
    private static final int FOR_USER_DATA_SETTINGS = 2; //ok, turn on notifications or close
    private static final int FOR_GO_TO_VOCABULARY = 3; //go to vocabulary
}
