/*
 * On click, registers the lesson activity as the rewarded video listener and then calls DianePie,
 * so the ad callbacks reach the activity.
 */
package com.veltario.ielts.lessons;

import android.view.View;

import com.PinkiePie;

class RewardedAdClickListener implements View.OnClickListener {
    final LessonActivity activity;

    RewardedAdClickListener(LessonActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // set the listener
        activity.rewardedVideoAd.setRewardedVideoAdListener(activity);

        PinkiePie.DianePie();
    }
}
