/*
 * Runnable that calls loadAdIfAllowed on the vocabulary selection fragment each time it runs.
 */
package com.veltario.ielts;

class TaskRefreshRunnable implements Runnable {
    final SelectVocabularyFragment exam;

    TaskRefreshRunnable(SelectVocabularyFragment exam) {
        this.exam = exam;
    }

    @Override
    public void run() {
        exam.loadAdIfAllowed();
    }
}
