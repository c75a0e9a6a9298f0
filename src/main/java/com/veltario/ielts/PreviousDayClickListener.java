/*
 * Steps the word of the day screen back one day, mirroring the next-day handler on the same
 * currentDay value.
 */
package com.veltario.ielts;

import android.app.AlarmManager;
import android.view.View;
import android.widget.ImageButton;

class PreviousDayClickListener implements View.OnClickListener {

    final WordOfTheDayActivity activity;
    final ImageButton nextButton;
    final ImageButton previousButton;

    PreviousDayClickListener(WordOfTheDayActivity activity, ImageButton nextButton, ImageButton previousButton) {
        this.activity = activity;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
    }

    @Override
    public void onClick(View view) {
        // reduce current day
        activity.currentDay -= AlarmManager.INTERVAL_DAY;
        if (activity.currentDay < activity.today) {
            // activate the button
            nextButton.setVisibility(View.VISIBLE);
        }
        // A value under 1 means the step went past the earliest allowed day, so it is undone and
        // Previous is hidden instead of loading a word; currentDay therefore stays at least 1.
        if (activity.currentDay < 1) {
            previousButton.setVisibility(View.INVISIBLE);
            activity.currentDay += AlarmManager.INTERVAL_DAY;
        } else {
            previousButton.setVisibility(View.VISIBLE);
            // get the word ID for the new day
            int wordID = activity.getWordIdForDay(activity.currentDay);
            // show the word
            activity.showWord(wordID, true);
        }
    }
}
