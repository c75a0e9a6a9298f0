package com.veltario.ielts.lessons;

import com.google.android.gms.ads.AdListener;

// Goes to the waiting screen once the interstitial ad has been closed
class AdClosedListener extends AdListener {
    /**
     * The owner is kept only to reach its activity.
     */
    final InterstitialAdClickListener owner;

    AdClosedListener(InterstitialAdClickListener interstitialAdClickListener) {
        this.owner = interstitialAdClickListener;
    }

    // After the ad is closed, proceed to waiting screen
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // Uses the base XP multiplier, the same as the no-ad and failure paths.
        owner.activity.showWaitingScreen(LessonActivity.baseXpMultiplier);
    }
}
