/*
 * Builds a non-cancelable exit confirmation whose visible window is an inner Dialog, not the
 * Dialog this class extends, and show forwards to it. When the map supplies both a native ad view
 * and its loader, the spinner replaces the buttons and two delayed tasks are posted: ExitAdReveal
 * at 2500 ms and LoadingViewSwitchRunnable at 4000 ms. Without them the buttons show at once. Both
 * button listeners reach back through the package-visible dialog and activity fields.
 */
package com.veltario.ielts.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltario.ielts.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.HashMap;

public class ExitDialog extends Dialog {
    Dialog dialog;
    NativeAdView adView;
    Activity activity;
    private AdLoader adLoader;

    public ExitDialog(final Activity activity, HashMap<String, Object> ad_hashmap) {
        super(activity);
        dialog = new Dialog(activity);
        this.activity = activity;
        // A null map leaves adView and adLoader null, which sends initViews to the branch that
        // shows the buttons at once.
        if (ad_hashmap != null) {
            this.adView = (NativeAdView) ad_hashmap.get("adView");
            this.adLoader = (AdLoader) ad_hashmap.get("adLoader");
        }
        initViews();
    }

    private void initViews() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        // Back presses and outside taps don't dismiss it, so the two button listeners are the ways
        // this code closes it.
        dialog.setCancelable(false);

        FrameLayout adContainer = (FrameLayout) dialog.findViewById(R.id.fl_adplaceholder);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.waiting_screen);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_button);
        TextView exitButton = (TextView) dialog.findViewById(R.id.exit_button);

        if (adView != null && adLoader != null) {
            progressBar.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);

            // The timers run whether the ad is still loading or has loaded, so the buttons always
            // come back. The 4000 ms runnable is posted first but fires 1500 ms after the 2500 ms
            // reveal attempt.
            new Handler().postDelayed(new LoadingViewSwitchRunnable(this, progressBar, buttonLayout), 4000);

            // Empties the container before ExitAdReveal adds the ad view into it.
            adContainer.removeAllViews();
            new Handler().postDelayed(new ExitAdReveal(this, adContainer, progressBar, buttonLayout), 2500);
        } else {
            progressBar.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(new ExitCancelListener(this));
        exitButton.setOnClickListener(new ExitConfirmListener(this));
    }

    /**
     * Shows the inner dialog that holds the layout; this method never shows the window of the
     * Dialog this class extends.
     */
    @Override
    public void show() {
        dialog.show();
    }
}
