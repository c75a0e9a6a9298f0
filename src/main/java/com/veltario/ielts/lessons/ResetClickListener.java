package com.veltario.ielts.lessons;

import android.view.View;

/**
 * Restarts the lesson through resetLesson.
 */
class ResetClickListener implements View.OnClickListener {

    final Lesson1Activity activity;

    ResetClickListener(Lesson1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetLesson();
    }

}
