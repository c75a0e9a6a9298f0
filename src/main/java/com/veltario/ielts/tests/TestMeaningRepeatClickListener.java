/*
 * Clicking reloads the question at the activity's current questionIndex, so the same question is
 * shown again.
 */
package com.veltario.ielts.tests;

import android.view.View;

class TestMeaningRepeatClickListener implements View.OnClickListener {
    private final TestMeaningActivity activity;

    TestMeaningRepeatClickListener(TestMeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadQuestion(activity.questionIndex);
    }
}
