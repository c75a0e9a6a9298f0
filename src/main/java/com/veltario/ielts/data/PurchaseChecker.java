/*
 * Runs PurchaseCheckTask through a lazily created singleton, starting it with the owned-product
 * list on the first call and again only once the previous task has finished or been cancelled.
 */
package com.veltario.ielts.data;

import android.content.Context;
import android.widget.Toast;

public class PurchaseChecker {
    private static volatile PurchaseChecker instance;
    private static PurchaseCheckTask task;

    //Starting thread if no instance
    public static PurchaseChecker start(Context context,String purchasedSkus ,Toast toast) {
        PurchaseChecker localReferance = instance;
        if (localReferance == null) {
            synchronized (PurchaseChecker.class) {
                localReferance = instance;
                if (localReferance == null) {
                    instance = localReferance = new PurchaseChecker();
                    task = new PurchaseCheckTask(context, toast);
                    task.execute(purchasedSkus);
                }
            }
        }
        //if thread is not running it will be started again
        if (task.getStatus().toString().equals("FINISHED") || task.isCancelled()) {
            task = new PurchaseCheckTask(context,toast);
            task.execute(purchasedSkus);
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
