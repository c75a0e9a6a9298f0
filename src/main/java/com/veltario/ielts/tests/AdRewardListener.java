/*
 * Grants the second chance once the user earns a rewarded ad's reward: it takes back one mistake,
 * makes the bottom button an enabled continue step and closes the failure dialog.
 */
package com.veltario.ielts.tests;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class AdRewardListener implements OnUserEarnedRewardListener {
    final SecondChanceClickListener clickListener;

    AdRewardListener(SecondChanceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        clickListener.testActivity.mistakes--;
        clickListener.testActivity.setContinueButton(true, false);
        clickListener.dialog.cancel();
    }
}
