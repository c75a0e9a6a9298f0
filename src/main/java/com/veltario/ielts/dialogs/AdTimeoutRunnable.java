/*
 * Runs after the ad-load delay set by RewardedAdDialog. If the ad still has not loaded, it swaps
 * the spinner and watch button for the no-ad text and destroys the ad.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

class AdTimeoutRunnable implements Runnable {
    final RewardedAdDialog owner;

    AdTimeoutRunnable(RewardedAdDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.rewardedVideoAd.isLoaded()) {
            owner.loadingBar.setVisibility(View.GONE);
            owner.noAdText.setVisibility(View.VISIBLE);
            owner.watchButton.setVisibility(View.GONE);
            owner.rewardedVideoAd.destroy(owner.activity);
        }
    }
}
