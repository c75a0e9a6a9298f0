/*
 * Go-premium handler for RewardedAdDialog: it cancels the inner dialog, then starts
 * PremiumActivity from the dialog's activity.
 */
package com.veltario.ielts.dialogs;

import android.content.Intent;
import android.view.View;

import com.veltario.ielts.PremiumActivity;

class PremiumClickListener implements View.OnClickListener {
    final RewardedAdDialog owner;

    PremiumClickListener(RewardedAdDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.activity, PremiumActivity.class);
        owner.dialog.cancel();
        owner.activity.startActivity(intent);
    }
}
