/*
 * Clicking spends one free tip: when the activity highlights another letter, the first tip view is
 * removed and the skip is logged.
 */
package com.veltario.ielts.lessons;

import android.view.View;

import com.veltario.ielts.data2.AnalyticsLogger;
import com.crashlytics.android.Crashlytics;

class HintSkipClickListener implements View.OnClickListener {
  private final Lesson2Activity activity;

  HintSkipClickListener(Lesson2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.highlightNextLetter()) {
      activity.tipsController.getContainer().removeViewAt(0);
      AnalyticsLogger.logEvent(activity.context, "hint_skipped", 0L);
      // The count is read after the removal, so it excludes the tip just spent.
      Crashlytics.setInt("L2: free tips", activity.tipsController.getContainer().getChildCount());
    }
  }
}
