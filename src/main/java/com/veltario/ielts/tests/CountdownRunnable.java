/*
 * Timer tick posted on the activity's timerHandler. It shows secondsLeft as mm:ss and, while
 * isTimerRunning is set, counts down one second and posts itself again.
 */
package com.veltario.ielts.tests;

import android.widget.TextView;

class CountdownRunnable implements Runnable {
    final TestMeaningActivity activity;
    final TextView timerView;

    CountdownRunnable(TestMeaningActivity activity, TextView timerView) {
        this.activity = activity;
        this.timerView = timerView;
    }

    @Override
    public void run() {
        // Hours are dropped. For example, 3725 seconds gives 125 after % 3600, so minute is 2 and
        // second is 5, shown as "02:05".
        int minute = (activity.secondsLeft % 3600) / 60;
        int second = activity.secondsLeft % 60;
        String timeText = String.format("%02d:%02d", minute, second);
        timerView.setText(timeText);
        // Ticks once per second until the timer is stopped or reaches zero
        if(activity.isTimerRunning) {
            activity.secondsLeft--;
            // At zero the flag is cleared and onTimeUp runs, but the tick is still posted once
            // more. Unless onTimeUp changes these fields, that last run shows 00:00 and removes
            // the callbacks.
            if(activity.secondsLeft == 0) {
                activity.isTimerRunning = false;
                activity.onTimeUp();
            }
            activity.timerHandler.postDelayed(this, 1000L);
        } else {
            activity.timerHandler.removeCallbacks(activity.timerRunnable);
        }
    }
}
