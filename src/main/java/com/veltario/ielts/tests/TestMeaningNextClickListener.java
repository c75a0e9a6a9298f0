/*
 * Clicking records the current word in the history and shows that word's answer with a true flag.
 * It then clears answerPending and refreshes progress.
 */
package com.veltario.ielts.tests;

import android.view.View;

class TestMeaningNextClickListener implements View.OnClickListener {
    private final TestMeaningActivity activity;

    TestMeaningNextClickListener(TestMeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.history.add(activity.currentWord);
        // The last history entry is the word added just above.
        activity.showAnswer(activity.history.get(activity.history.size() - 1), true);
        activity.answerPending = false;
        activity.updateProgress();
    }
}
