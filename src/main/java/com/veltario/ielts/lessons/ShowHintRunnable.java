/*
 * Runnable that makes Lesson0Activity's showMoreText visible when run, so the link can be revealed
 * later by posting it.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class ShowHintRunnable implements Runnable {

    final Lesson0Activity activity;

    ShowHintRunnable(Lesson0Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showMoreText.setVisibility(View.VISIBLE);
    }

}
