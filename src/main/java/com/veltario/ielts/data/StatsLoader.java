package com.veltario.ielts.data;

import android.content.Context;
import android.os.AsyncTask;

//Class for loading Progress Statistics
public class StatsLoader {
    private static volatile StatsLoader instance;
    private static ProgressStatsTask task;

    //Starting thread if no instance
    public static StatsLoader start(Context context) {
        // Only the first caller, under the class lock, creates the instance and its first task.
        StatsLoader localReferance = instance;
        if (localReferance == null) {
            synchronized (StatsLoader.class) {
                localReferance = instance;
                if (localReferance == null) {
                    instance = localReferance = new StatsLoader();
                    task = new ProgressStatsTask(context);
                    task.execute();
                }
            }
        }
        //if thread is not running it will be started again
        if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
            task = new ProgressStatsTask(context);
            task.execute();
        }

        return localReferance;
    }

    //Stops thread
    public void cancel() {
        if(task==null){
            return;
        }
        task.cancel(false);
    }
}
