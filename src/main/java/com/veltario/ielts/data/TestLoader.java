/*
 * Starts RepeatWordsLoader through a lazily created singleton: the instance is built once under a
 * class lock, and a new loader task replaces the old one only after that task has finished or been
 * cancelled.
 */
package com.veltario.ielts.data;

import android.content.Context;
import android.os.AsyncTask;

public class TestLoader {
    private static volatile TestLoader instance;
    private static RepeatWordsLoader task;

    //Starting thread if no instance
    public static TestLoader start(Context context) {
        TestLoader localReferance = instance;
        if (localReferance == null) {
            synchronized (TestLoader.class) {
                localReferance = instance;
                if (localReferance == null) {
                    instance = localReferance = new TestLoader();
                    task = new RepeatWordsLoader(context);
                    task.execute();
                }
            }
        }
        //if thread is not running it will be started again
        if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
            task = new RepeatWordsLoader(context);
            task.execute();
        }

        return localReferance;
    }

    //Stops thread
    public void cancel() {
        if(task==null){
            return;
        }
        // cancel(false) does not interrupt a running task; it marks it cancelled, which also makes
        // the restart check in start launch a fresh one.
        task.cancel(false);
    }
}
