package com.veltario.ielts;

import android.content.IntentFilter;
import android.util.Log;

import com.veltario.ielts.billing.IabBroadcastReceiver;
import com.veltario.ielts.billing.IabHelper;
import com.veltario.ielts.billing.IabResult;

/**
 * Runs once billing setup ends. On success it registers for purchase broadcasts, then starts the
 * inventory query whose result goes to inventoryListener.
 */
class PremiumActivityBillingSetupListener implements IabHelper.SetupFinishedListener {
        final PremiumActivity activity;


        PremiumActivityBillingSetupListener(PremiumActivity activity) {
                this.activity = activity;
        }


        @Override
        public void onIabSetupFinished(IabResult result) {
                Log.d("Ielts", "Setup finished.");

                if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        activity.showError("Problem setting up in-app billing: " + result);
                        // On failure no receiver is registered and no inventory is queried, so
                        // inventoryListener never runs from this setup.
                        return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (activity.iabHelper == null) return;
                // Register for broadcast messages about updated purchases.
                activity.iabReceiver = new IabBroadcastReceiver(activity);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // Registered before the query starts, so an update broadcast during the query
                // still reaches iabReceiver.
                activity.registerReceiver(activity.iabReceiver, broadcastFilter);
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("Ielts", "Setup successful. Querying inventory.");
                try {
                        activity.iabHelper.queryInventoryAsync(activity.inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                        // Only one async billing operation may run at a time. If one is already
                        // active, the inventory is not queried and only an error is shown.
                        activity.showError("Error querying inventory. Another async operation in progress.");
                }
        }
}
