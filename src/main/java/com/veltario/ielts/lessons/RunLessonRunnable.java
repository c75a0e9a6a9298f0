/*
 * Runnable that calls Lesson0Activity.animateProgressBar when run, so the progress animation can
 * be posted or scheduled.
 */
package com.veltario.ielts.lessons;

class RunLessonRunnable implements Runnable {

    final Lesson0Activity activity;

    RunLessonRunnable(Lesson0Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animateProgressBar();
    }

}
