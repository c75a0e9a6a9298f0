/*
 * Touch handler that reads and writes the activity's hint icon, alternative-spelling label and
 * word text directly, using currentWord as the source of every string shown.
 */
package com.veltario.ielts.tests;

import android.view.MotionEvent;
import android.view.View;

class AnswerTouchListener implements View.OnTouchListener {
    final TestMeaningActivity activity;

    AnswerTouchListener(TestMeaningActivity activity) {
        this.activity = activity;
    }

    // While pressed, shows the alternative spelling; on release restores the word
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                activity.hintIcon.setVisibility(View.VISIBLE);
                activity.alternativeSpellingLabel.setVisibility(View.INVISIBLE);
                // A release always restores getWord(), even when the press changed nothing.
                activity.wordText.setText(activity.currentWord.getWord());
                break;
            case MotionEvent.ACTION_DOWN:
                activity.hintIcon.setVisibility(View.INVISIBLE);
                // When the spelling equals the alternative spelling, only the hint icon hides and
                // the word text stays as it is.
                if(!activity.currentWord.getSpelling().equals(activity.currentWord.getAlternativeSpelling())) {
                    activity.alternativeSpellingLabel.setVisibility(View.VISIBLE);
                    activity.wordText.setText(activity.currentWord.getAlternativeSpelling());
                }
                break;
            default:
                // Any other action is reported as not handled. Down and up return true, so later
                // events of the same gesture keep arriving.
                return false;
        }
        return true;
    }
}
