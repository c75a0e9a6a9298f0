/*
 * Deferred check for the feature store screen that gives up on a rewarded ad if it still has not
 * loaded when this runs.
 */
package com.veltario.ielts;

import android.view.View;

class AdFallbackRunnable implements Runnable {
    final FeatureStoreActivity activity;

    AdFallbackRunnable(FeatureStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A loaded ad leaves everything untouched, so the watch button stays; rewardedAd must
        // already be non-null here because it is dereferenced without a check.
        if (!activity.rewardedAd.isLoaded()) {
            activity.rewardedAd.destroy(activity);
            activity.progressBalls.setVisibility(View.GONE);
            activity.watchButton.setVisibility(View.GONE);
            activity.noAdText.setVisibility(View.VISIBLE);
        }
    }
}
