/*
 * Passes a click on the check button to Lesson1Activity, which does the actual checking in
 * checkAnswer.
 */
package com.veltario.ielts.lessons;

import android.view.View;

/**
 * Checks the chosen answer.
 */
class CheckAnswerClickListener implements View.OnClickListener {

    final Lesson1Activity activity;

    CheckAnswerClickListener(Lesson1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkAnswer();
    }

}
