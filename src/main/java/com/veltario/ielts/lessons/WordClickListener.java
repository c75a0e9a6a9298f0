/*
 * On click, vibrates the phone and takes the last typed letter off the answer.
 */
package com.veltario.ielts.lessons;

import android.view.View;

import com.veltario.ielts.VibrationUtils;

class WordClickListener implements View.OnClickListener {
    final Lesson2Activity activity;

    WordClickListener(Lesson2Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // vibrate
        VibrationUtils.vibrate(activity, 20L);

        // remove last text char
        String addChar = activity.lastTypedChar();
        // The value returned by lastTypedChar is passed straight to removeLastLetter.
        activity.removeLastLetter(addChar);
    }
}
