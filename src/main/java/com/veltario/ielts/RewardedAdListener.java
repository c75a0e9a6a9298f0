/*
 * Reacts to rewarded video ad events for a TipsManager by writing straight into its fields: a
 * reward, or the user leaving the app through the ad, reveals the remaining tips, while load,
 * failure and close switch the lock icon.
 */
package com.veltario.ielts;

import android.view.View;

import com.veltario.ielts.data2.AnalyticsLogger;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardedAdListener implements RewardedVideoAdListener {


    final TipsManager owner;

    RewardedAdListener(TipsManager owner) {
        this.owner = owner;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Fills paidArea with the tips beyond the first freeTips, e.g. tipCount 10 and freeTips 3
        // give 7 tips in secondMAIN colour; clearing the area first keeps a repeated call from
        // doubling them.
        owner.lockIcon.setVisibility(View.GONE);
        owner.locked = true;
        owner.paidArea.removeAllViews();
        owner.addTips(owner.paidArea, owner.tipCount - owner.freeTips, R.color.secondMAIN);
        owner.updateTipCount(owner.tipCount - owner.freeTips);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        owner.lockIcon.setVisibility(View.GONE);
        owner.locked = true;
        owner.paidArea.removeAllViews();
        owner.addTips(owner.paidArea, owner.tipCount - owner.freeTips, R.color.secondMAIN);
        owner.updateTipCount(owner.tipCount - owner.freeTips);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        owner.lockIcon.setImageResource(R.drawable.ic_lock);
        // Requests the next ad once this one closes, so the icon can turn open again when
        // onRewardedVideoAdLoaded fires.
        owner.loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        owner.lockIcon.setImageResource(R.drawable.ic_lock);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        AnalyticsLogger.logValue(owner.context, "hint_skipped", (owner.adRequestCount + 1));
        owner.lockIcon.setImageResource(R.drawable.ic_lock_open);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        AnalyticsLogger.logValue(owner.context, "hint_skipped", 0L);
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
