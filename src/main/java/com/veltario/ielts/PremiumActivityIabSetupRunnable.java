/*
 * Runnable that calls startIabSetup on the premium activity each time it runs.
 */
package com.veltario.ielts;

class PremiumActivityIabSetupRunnable implements Runnable {
        final PremiumActivity activity;

        PremiumActivityIabSetupRunnable(PremiumActivity activity) {
                this.activity = activity;
        }

        @Override
        public void run() {
                activity.startIabSetup();
        }
}
