/*
 * Runnable wrapper that lets refreshQuestion run later, for example when posted through a Handler.
 */
package com.veltario.ielts.tests;

class RefreshRunnable implements Runnable {
    final TestMeaningActivity activity;

    RefreshRunnable(TestMeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshQuestion();
    }
}
