/*
 * Keeps at most one PurchaseCheckTask running, through a lazily created launcher that the whole
 * process shares.
 */
package app.ielts.tasks;

import android.content.Context;
import android.widget.Toast;

public class PurchaseCheckLauncher {

    private static volatile PurchaseCheckLauncher instance = null;
    private static PurchaseCheckTask task;

    public static PurchaseCheckLauncher start(Context context, String tag, Toast toast) {
        PurchaseCheckLauncher localInstance = instance;
        if (localInstance == null) {
            synchronized (PurchaseCheckLauncher.class) {
                if (instance == null) {
                    instance = localInstance = new PurchaseCheckLauncher();
                    task = new PurchaseCheckTask(context, toast);
                    task.execute(tag);
                }
            }
        }

        // Right after the first launch the task is already RUNNING, so this does not start it
        // twice. Later calls restart only a FINISHED or cancelled task; otherwise their context,
        // tag and toast are dropped. Status.toString() gives the enum constant's name.
        if (task.getStatus().toString().equals("FINISHED") || task.isCancelled()) {
            task = new PurchaseCheckTask(context, toast);
            task.execute(tag);
        }
        return instance;
    }

    public void cancel() {
        if (task == null)
            return;
        // cancel(false) does not interrupt doInBackground; the work runs to its end and
        // onPostExecute is skipped, so no toast appears.
        task.cancel(false);
    }
}
