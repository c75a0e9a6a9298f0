/*
 * Keeps at most one RepeatListTask running through a lazily created shared launcher; start reruns
 * the task only after the previous one has finished or been cancelled.
 */
package app.ielts.tasks;

import android.content.Context;
import android.os.AsyncTask;

public class RepeatListLauncher {
    private static volatile RepeatListLauncher instance = null;
    private static RepeatListTask task;

    public static RepeatListLauncher start(Context context) {
        RepeatListLauncher localInstance = instance;
        if (localInstance == null) {
            synchronized (RepeatListLauncher.class) {
                if (instance == null) {
                    instance = localInstance = new RepeatListLauncher();
                    task = new RepeatListTask(context);
                    task.execute();
                }
            }
        }

        // Just after the first execute the task is RUNNING, so it is not started twice. A call
        // made while a task is pending or running only returns the launcher.
        if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
            task = new RepeatListTask(context);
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
