/*
 * When a rewarded ad shown for a second chance is closed, hides the second-chance button and asks
 * the test activity to load a new rewarded ad, whose successful load shows the button again.
 */
package com.veltario.ielts.tests;

import android.view.View;

import com.google.android.gms.ads.FullScreenContentCallback;

class AdDismissCallback extends FullScreenContentCallback {
    final SecondChanceClickListener clickListener;

    AdDismissCallback(SecondChanceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Hide the button
        clickListener.button.setVisibility(View.GONE);
        clickListener.testActivity.loadRewardedAd(clickListener.button);
    }
}
