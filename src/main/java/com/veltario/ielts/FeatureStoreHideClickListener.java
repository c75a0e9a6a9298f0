/*
 * Click handler that hides the feature store's ad widgets and starts a fresh rewarded-ad load.
 */
package com.veltario.ielts;

import android.view.View;

class FeatureStoreHideClickListener implements View.OnClickListener {
    final FeatureStoreActivity activity;

    FeatureStoreHideClickListener(FeatureStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.progressBalls.setVisibility(View.GONE);
        activity.noAdText.setVisibility(View.GONE);
        activity.watchButton.setVisibility(View.GONE);
        // reset the rewarded ad
        if (activity.rewardedAd != null) {
            // The old ad is destroyed before a new load is requested; the null check covers the
            // case where no ad object exists yet.
            activity.rewardedAd.destroy(activity);
        }
        // load rewarded ad
        activity.loadRewardedAd();
    }
}
