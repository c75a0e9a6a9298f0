/*
 * Steps the word of the day screen forward one day, using the activity's currentDay and today
 * values, which share AlarmManager's millisecond units.
 */
package com.veltario.ielts;

import android.app.AlarmManager;
import android.view.View;
import android.widget.ImageButton;

class NextDayClickListener implements View.OnClickListener {

    final WordOfTheDayActivity activity;
    final ImageButton nextButton;
    final ImageButton previousButton;

    NextDayClickListener(WordOfTheDayActivity activity, ImageButton nextButton, ImageButton previousButton) {
        this.activity = activity;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
    }
    @Override
    public void onClick(View view) {
        // move to the next day
        activity.currentDay += AlarmManager.INTERVAL_DAY;
        if (activity.currentDay > activity.today) {
            nextButton.setVisibility(View.INVISIBLE);
            activity.currentDay -= AlarmManager.INTERVAL_DAY;
        } else {
            nextButton.setVisibility(View.VISIBLE);
            // get the next word ID
            int wordID = activity.getWordIdForDay(activity.currentDay);
            // show the next word
            activity.showWord(wordID, true);
        }
        // After either branch, a currentDay above 1 makes Previous visible again, so moving
        // forward restores the way back.
        if (activity.currentDay > 1)
            previousButton.setVisibility(View.VISIBLE);
    }
}
