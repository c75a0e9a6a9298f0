/*
 * On click, sends the current word text to the ActivityTracker with an English locale when the
 * word is from the my-vocabulary module, and plays the word's sound otherwise.
 */
package com.veltario.ielts.lessons;

import android.view.View;

import com.veltario.ielts.R;

import java.util.Locale;

import tracking.library.core.ActivityTracker;

class VocabularyClickListener implements View.OnClickListener {
    final Lesson4Activity activity;

    VocabularyClickListener(Lesson4Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentWord.getModuleResId() == R.string.ielts_my_vocabulary_module) {
            ActivityTracker tracker = ActivityTracker.getInstance();
            // The locale is set again before every track call.
            tracker.setLocale(Locale.ENGLISH);
            tracker.track(activity.wordText);
        } else {
            activity.playWordSound();
        }
    }

}
