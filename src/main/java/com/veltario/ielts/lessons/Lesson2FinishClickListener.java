/*
 * Forwards a click on its view to the activity's checkAnswer, which does all the work.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class Lesson2FinishClickListener implements View.OnClickListener {
    private final Lesson2Activity activity;

    Lesson2FinishClickListener(Lesson2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkAnswer();
    }
}
