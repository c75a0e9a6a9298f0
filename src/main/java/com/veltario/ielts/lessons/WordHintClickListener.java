/*
 * Tapping shows this listener's word in a custom toast at the activity's answer field, then
 * vibrates for 50 ms.
 */
package com.veltario.ielts.lessons;

import android.view.View;

import com.veltario.ielts.CustomToast;
import com.veltario.ielts.VibrationUtils;

class WordHintClickListener implements View.OnClickListener {
    private final Lesson2Activity activity;
    private final String word;

    WordHintClickListener(Lesson2Activity activity, String word) {
        this.activity = activity;
        // The word is fixed at construction, so each word view needs its own listener.
        this.word = word;
    }

    @Override
    public void onClick(View view) {
        new CustomToast(activity.context, activity.answerField, word, 0f,
                1, 0)
                .buildToast()
                .show();
        VibrationUtils.vibrate(activity, 50L);
    }
}
