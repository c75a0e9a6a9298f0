/*
 * Click listener that forwards each tapped view to Lesson1Activity.onClickAnswer, which receives
 * the clicked view itself.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class AnswerClickListener implements View.OnClickListener {

    final Lesson1Activity activity;

    AnswerClickListener(Lesson1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClickAnswer(v);
    }

}
