/*
 * SoundPool load callback that plays or speaks the lesson word as soon as a sound finishes
 * loading, but only when the user's sound setting is on.
 */
package com.veltario.ielts.lessons;

import android.media.SoundPool;

import com.veltario.ielts.data2.UserData;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final Lesson0Activity activity;

    SoundLoadListener(Lesson0Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (UserData.instance.isSoundOn()) {
            activity.playOrSpeakWord();
        }
    }

}
