/*
 * Watch-video handler for UpdatePlanDialog. It closes the given dialog, reads the parent's
 * rewarded ad and calls PinkiePie.DianePie(). It is attached only when that ad had loaded.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.view.View;

import com.PinkiePie;
import com.google.android.gms.ads.reward.RewardedVideoAd;

class RewardedOfferClickListener implements View.OnClickListener {
    final UpdatePlanDialog parent;
    final Dialog dialog;

    RewardedOfferClickListener(UpdatePlanDialog parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        RewardedVideoAd ad = parent.rewardedVideoAd;
        PinkiePie.DianePie();
    }
}
