/*
 * Handles a click by showing the interstitial ad when one is loaded, then moving to the waiting
 * screen with the base XP multiplier.
 */
package com.veltario.ielts.lessons;

import android.view.View;

import com.PinkiePie;

// InterstitialAdClickListener to go to ad and waiting screen
class InterstitialAdClickListener implements View.OnClickListener {
    final LessonActivity activity;

    InterstitialAdClickListener(LessonActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When loaded, AdClosedListener shows the waiting screen after the ad closes, or it is
        // shown at once if DianePie throws. When not loaded, the completion dialog is cancelled
        // first.
        if (activity.interstitialAd.isLoaded()) {
            // set the listener
            activity.interstitialAd.setAdListener(new AdClosedListener(this));
            try {
                PinkiePie.DianePie();
            } catch (Exception e) {
                e.printStackTrace();
                activity.showWaitingScreen(LessonActivity.baseXpMultiplier);
            }
        } else {
            // just close the dialog and proceed
            activity.completeDialog.cancel();
            activity.showWaitingScreen(LessonActivity.baseXpMultiplier);
        }
    }
}
