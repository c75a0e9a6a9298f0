/*
 * Keeps at most one StatsTask running through a lazily created shared launcher. Each start call
 * launches a fresh task only if none exists or the last one has finished or been cancelled.
 */
package app.ielts.tasks;

import android.content.Context;
import android.os.AsyncTask;

public class StatsLauncher {
    private static volatile StatsLauncher instance = null;
    private static StatsTask task;

    public static StatsLauncher start(Context context) {
        StatsLauncher localInstance = instance;
        if (localInstance == null) {
            synchronized (StatsLauncher.class) {
                if (instance == null) {
                    instance = localInstance = new StatsLauncher();
                    task = new StatsTask(context);
                    task.execute();
                }
            }
        }

        // Right after the first execute the task is RUNNING, so no second task starts here.
        if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
            task = new StatsTask(context);
            task.execute();
        }
        return instance;
    }

    public void cancel() {
        if (task == null)
            return;
        task.cancel(false);
    }
}
