/*
 * Click handler for the feature store's watch button that resets the reward flags and, when an ad
 * is loaded, hides the button and counts a view.
 */
package com.veltario.ielts;

import android.view.View;

import com.PinkiePie;

class RewardedAdClickListener implements View.OnClickListener {
    final FeatureStoreActivity activity;

    RewardedAdClickListener(FeatureStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // rewarded and leftApp are cleared on every click, even when no ad is ready.
        activity.rewarded = false;
        activity.leftApp = false;
        if (activity.rewardedAd!= null && activity.rewardedAd.isLoaded()) {
            activity.watchButton.setVisibility(View.GONE);
            activity.videoCount += 1;
            PinkiePie.DianePie();
        }
    }
}
