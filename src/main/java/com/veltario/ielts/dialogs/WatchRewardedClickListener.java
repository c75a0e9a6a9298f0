/*
 * Watch button handler for RewardedAdDialog: it reads the dialog's rewarded ad and calls
 * PinkiePie.DianePie(). The button only becomes visible once the ad has loaded.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

import com.PinkiePie;
import com.google.android.gms.ads.reward.RewardedVideoAd;

class WatchRewardedClickListener implements View.OnClickListener {
    final RewardedAdDialog owner;

    WatchRewardedClickListener(RewardedAdDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        RewardedVideoAd ad = owner.rewardedVideoAd;
        PinkiePie.DianePie();
    }
}
