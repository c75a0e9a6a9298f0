/*
 * Click listener that plays the lesson's audio by passing every tap to
 * Lesson1Activity.playLessonAudio.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class PlayAudioClickListener implements View.OnClickListener {

    final Lesson1Activity activity;

    PlayAudioClickListener(Lesson1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playLessonAudio();
    }

}
