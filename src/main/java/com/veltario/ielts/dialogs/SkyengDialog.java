/*
 * Shows a promo dialog whose title, description, button label and target URL all come from the
 * loaded ad data, and logs a skyeng show event. The inner Dialog is built and shown from the
 * constructor. Go records acceptance, saves it and opens the URL; cancel starts the intent the
 * caller supplied. The context menu hook copies a long-pressed text view's text to the clipboard.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.model.AdsData;
import com.veltario.ielts.R;
import me.grantland.widget.AutofitHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SkyengDialog extends Dialog {
    Context context;
    private FirebaseAnalytics analytics;
    Dialog dialog;
    private String link;
    Intent intent;

    public SkyengDialog(Context context, Intent intent, String link) {
        super(context);
        this.context = context;
        // Loaded here because setupDialog reads AdsData.current for every text shown.
        AdsData.loadAds(context);
        dialog = new Dialog(context);
        this.intent = intent;
        this.link = link;
        analytics = FirebaseAnalytics.getInstance(context);

        setupDialog();
    }

    final void openLink() {
        // The target URL is read from the ad data's title text, not from the link parameter, which
        // is only logged.
        String Url = AdsData.current.getTitleText();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("action", "following link");
        analytics.logEvent("skyeng", bundle);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url)));
    }

    private void setupDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_skyeng);

        TextView titleTextView = (TextView) dialog.findViewById(R.id.skyeng_title);
        // The title text shrinks to fit its view, starting from at most size 24.
        AutofitHelper.create(titleTextView).setMaxTextSize(24);
        titleTextView.setText(AdsData.current.getMessageText());

        TextView textView = (TextView) dialog.findViewById(R.id.skyeng_description);
        textView.setText(AdsData.current.getSecondaryText());

        Button goButton = (Button) dialog.findViewById(R.id.go_to_skyeng_button);
        // If getting the label throws, the error is only logged and the button keeps its layout
        // text.
        try {
            String buttonText = AdsData.current.getButtonLabel(context);
            goButton.setText(buttonText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        goButton.setOnClickListener(new SkyengGoListener(this));

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new SkyengCancelListener(this));

        // Logged each time a dialog is built, since setupDialog shows it right away.
        Bundle bundle = new Bundle();
        bundle.putString("action", "show");
        analytics.logEvent("skyeng", bundle);

        dialog.show();
    }

    /**
     * Vibrates for 50 ms, copies the view's text to the clipboard and toasts a confirmation; the
     * view must be a TextView or the cast fails.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        //long press!
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        TextView textView = (TextView) v;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence chars = textView.getText();
        clipboardManager.setText(chars);
        Toast.makeText(context, context.getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
    }
}
