/*
 * Spends one paid tip to highlight the next letter, then reports the remaining tip count and tip
 * availability to Crashlytics.
 */
package com.veltario.ielts.lessons;

import android.view.View;

import com.crashlytics.android.Crashlytics;

/**
 * Highlight the next letter with a paid tip.
 */
class PaidTipClickListener implements View.OnClickListener {
    final Lesson2Activity activity;

    PaidTipClickListener(Lesson2Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The && short-circuits, so highlightNextLetter runs only when isLocked is true, and a tip
        // is spent only if it also returns true.
        if ((activity.tipsController.isLocked()) && (activity.highlightNextLetter())) {
            // remove tip
            activity.tipsController.getPaidArea().removeViewAt(0);
            activity.tipsController.updateTipCount(activity.tipsController.getPaidArea().getChildCount());
            // крашлитика
            Crashlytics.setInt("L2: paid tips", activity.tipsController.getPaidArea().getChildCount());
        }
        // крашлитика
        Crashlytics.setBool("L2: paid tips available", activity.tipsController.isLocked());
    }
}
