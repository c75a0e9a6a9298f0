/*
 * Next-button handler: it saves the lesson's progress with true, then starts Lesson1Activity's
 * progress animation, in that order.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class NextClickListener implements View.OnClickListener {

    final Lesson1Activity activity;

    NextClickListener(Lesson1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveProgress(true);

        activity.animateProgress();
    }

}
