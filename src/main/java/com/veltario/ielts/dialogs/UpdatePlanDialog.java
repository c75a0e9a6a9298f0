/*
 * Shows an upgrade prompt for the learning plan in an inner Dialog with a transparent window
 * background. The go-premium button is always wired. The watch-video button and its offer text
 * appear only if the given rewarded ad is non-null and already loaded when the dialog is built.
 * show() forwards to the inner dialog.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veltario.ielts.R;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class UpdatePlanDialog extends Dialog {

    // to work
    Context context;
    RewardedVideoAd rewardedVideoAd;
    private Dialog dialog;


    public UpdatePlanDialog(Context context, RewardedVideoAd rewardedVideoAd) {

        super(context);
        this.dialog = new Dialog(context);
        this.context = context;
        this.rewardedVideoAd = rewardedVideoAd;

        setupDialog();
    }


    private void setupDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_learning_plan);
        // getWindow can return null, so the background is set only when a window exists.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        setupButtons(dialog);
    }


    private void setupButtons(Dialog dialog) {
        Button goPremiumButton = dialog.findViewById(R.id.button_go_premium);
        goPremiumButton.setOnClickListener(new PremiumOfferClickListener(this, dialog));
        Button watchVideoButton = dialog.findViewById(R.id.button_watch_rewarded);
        // Readiness is checked once, here; an ad that finishes loading later does not bring the
        // button back.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            watchVideoButton.setOnClickListener(new RewardedOfferClickListener(this, dialog));
        } else {
            watchVideoButton.setVisibility(View.GONE);
            TextView adve = dialog.findViewById(R.id.rewarded_offer_0);
            adve.setVisibility(View.GONE);
        }
    }


    @Override
    public void show() {
        dialog.show();
    }
}
