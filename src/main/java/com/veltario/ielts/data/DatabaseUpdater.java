/*
 * Runs WordUpdateTask through a lazily created singleton: the first start call builds the instance
 * under a class lock and launches the task with the parsed database string, and later calls launch
 * a fresh task only after the previous one has finished or been cancelled, otherwise just
 * returning the instance.
 */
package com.veltario.ielts.data;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class DatabaseUpdater {
    private static volatile DatabaseUpdater instance;
    private static WordUpdateTask task;

    //Starting thread if no instance
    public static DatabaseUpdater start(Context context, String parsedDatabase, Toast toast) {
        DatabaseUpdater localReferance = instance;
        if (localReferance == null) {
            synchronized (DatabaseUpdater.class) {
                localReferance = instance;
                if (localReferance == null) {
                    instance = localReferance = new DatabaseUpdater();
                    task = new WordUpdateTask(context, toast);
                    task.execute(parsedDatabase);
                }
            }
        }
        //if thread is not running it will be started again
        if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
            task = new WordUpdateTask(context, toast);
            task.execute(parsedDatabase);
        }

        return localReferance;
    }

    //Stops thread
    public void cancel() {
        if(task==null){
            return;
        }
        // Passing false does not interrupt doInBackground; the update keeps running, but
        // onPostExecute, and with it the success toast, is skipped.
        task.cancel(false);
    }
}
