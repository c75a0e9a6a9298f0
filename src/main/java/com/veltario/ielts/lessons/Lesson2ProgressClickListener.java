/*
 * Clicking starts the speech lesson with the shared baseXpMultiplier times this activity's
 * rewardMultiplier, plus a true flag.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class Lesson2ProgressClickListener implements View.OnClickListener {
    private final Lesson2Activity activity;

    Lesson2ProgressClickListener(Lesson2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startSpeechLesson(LessonActivity.baseXpMultiplier * activity.rewardMultiplier, true);
    }
}
