/*
 * Keeps at most one DatabaseUpdateTask running through a lazily created shared launcher, passing
 * the changes string as the task's single parameter.
 */
package app.ielts.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class UpdateLauncher {

    private static volatile UpdateLauncher instance = null;
    private static DatabaseUpdateTask task;

    public static UpdateLauncher start(Context context, String changes, Toast toast) {
        UpdateLauncher localInstance = instance;
        if (localInstance == null) {
            synchronized (UpdateLauncher.class) {
                if (instance == null) {
                    instance = localInstance = new UpdateLauncher();
                    task = new DatabaseUpdateTask(context,toast);
                    task.execute(changes);
                }
            }
        }

        // Restarts only after the previous task has finished or been cancelled. While a task is
        // pending or running, this call's changes and toast are dropped, not queued.
        if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
            task = new DatabaseUpdateTask(context,toast);
            task.execute(changes);
        }
        return instance;
    }

    public void cancel() {
        if (task == null)
            return;
        task.cancel(false);
    }
}
