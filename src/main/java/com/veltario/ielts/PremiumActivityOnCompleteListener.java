/*
 * Completion handler for a Task<Void>. When task.e() returns true, it calls b on the activity's
 * remoteConfig and then loadWhiteList, in that order.
 */
package com.veltario.ielts;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class PremiumActivityOnCompleteListener implements OnCompleteListener<Void> {
        final PremiumActivity activity;

        PremiumActivityOnCompleteListener(PremiumActivity activity) {
                this.activity = activity;
        }

        @Override
        public void onComplete(Task<Void> task) {
                if (task.e()) {
                        activity.remoteConfig.b();
                        activity.loadWhiteList();
                }
        }
}
