/*
 * Completion callback that, when task.e() is true, runs a series of config-driven refreshes on the
 * activity and saves AdConfig; the holiday promo check runs either way.
 */
package com.veltario.ielts;

import com.veltario.ielts.data2.AdConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class TopicSubscribeListener implements OnCompleteListener<Void> {
    final MainActivity activity;

    TopicSubscribeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.e()) {
            // Runs first, before the apply and load calls that follow.
            activity.remoteConfig.b();

            activity.applyAllRemoteConfig();
            activity.loadPromoCodes();

            activity.applyPartnerConfig();
            activity.applyTranslateIcon();
            // Saved after the apply calls above have run.
            AdConfig.save(activity);
            activity.applySocialLinks();
            activity.refreshRemoteSettings();
            activity.fetchPriceTest();
            activity.showDbEditMessage("ielts");
        }
        // Outside the branch, so it runs whatever task.e() returns.
        activity.checkHolidayPromo();
    }
}
