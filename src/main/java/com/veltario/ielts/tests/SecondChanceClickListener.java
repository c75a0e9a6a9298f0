/*
 * Handles the failure dialog's second-chance button and holds the activity, dialog and button that
 * AdDismissCallback and AdRewardListener reach through its fields. Subscribers get the second
 * chance at once, with the same three steps AdRewardListener performs after a reward. Everyone
 * else is shown the loaded rewarded ad, with both callbacks attached first.
 */
package com.veltario.ielts.tests;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import app.model.UserData;

class SecondChanceClickListener implements View.OnClickListener {

    final TestMeaningActivity testActivity;
    final Dialog dialog;
    final Button button;

    SecondChanceClickListener(TestMeaningActivity testActivity,
                              Dialog dialog,
                              Button button) {
        this.testActivity = testActivity;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (UserData.instance.isSubscribed(testActivity.activity)) {
            testActivity.mistakes--;
            testActivity.setContinueButton(true, false);
            dialog.cancel();
        } else {
            testActivity.rewardedAd.setFullScreenContentCallback(new AdDismissCallback(this));
            testActivity.rewardedAd.show(testActivity.activity, new AdRewardListener(this));
        }
    }
}
