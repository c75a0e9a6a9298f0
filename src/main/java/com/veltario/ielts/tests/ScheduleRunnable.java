/*
 * Runnable that loads the question at the activity's questionIndex, reading the index when it runs
 * rather than when it is built.
 */
package com.veltario.ielts.tests;

class ScheduleRunnable implements Runnable {
    final TestMeaningActivity activity;

    ScheduleRunnable(TestMeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadQuestion(activity.questionIndex);
    }
}
