/*
 * Runs a countdown to the end of the current day on the premium screen. The days field shows the
 * activity's promoDiscount, and the other fields show the hours, minutes and seconds left until
 * 23:59:59. While showTimer is set, it reposts itself every second on the activity's timerHandler.
 */
package com.veltario.ielts;

import android.widget.TextView;

import java.util.Calendar;

class PremiumActivityCountdownRunnable implements Runnable {
    final PremiumActivity activity;
    final TextView daysView;
    final TextView hoursView;
    final TextView minutesView;
    final TextView secondsView;

    PremiumActivityCountdownRunnable(PremiumActivity activity, TextView daysView, TextView hoursView,
                                     TextView minutesView, TextView secondsView) {
        this.activity = activity;
        this.daysView = daysView;
        this.hoursView = hoursView;
        this.minutesView = minutesView;
        this.secondsView = secondsView;
    }

    @Override
    public void run() {

        Calendar cal = Calendar.getInstance();
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int seconds = cal.get(Calendar.SECOND);

        // Example: at 14:05:30 this gives 09:54:29. At 23:59:59 it gives 00:00:00, which clears
        // showTimer below.
        hours = 23 - hours;
        minutes = 59 - minutes;
        seconds = 59 - seconds;

        // %02d pads to two digits, so 5 shows as 05.
        String days = String.format("%02d", activity.promoDiscount);
        String hoursText = String.format("%02d", hours);
        String minutesText = String.format("%02d", minutes);
        String secondsText = String.format("%02d", seconds);

        daysView.setText(days);
        hoursView.setText(hoursText);
        minutesView.setText(minutesText);
        secondsView.setText(secondsText);

        if(activity.showTimer){

            // On reaching zero the runnable still posts once more; that next run sees showTimer
            // false and stops.
            if(hours == 0 && minutes == 0 && seconds == 0){
                activity.showTimer = false;
            }
            activity.timerHandler.postDelayed(this, 1000);

        } else {
            // No further post happens in this branch, and any pending timerRunnable callbacks are
            // removed.
            activity.timerHandler.removeCallbacks(activity.timerRunnable);
        }
    }
}
