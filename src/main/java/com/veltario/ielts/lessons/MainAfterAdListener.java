/*
 * Ad listener that sends the user to MainActivity once an ad is closed; it builds the intent from
 * the LessonActivity's context field and starts it from that activity.
 */
package com.veltario.ielts.lessons;

import android.content.Intent;

import com.veltario.ielts.MainActivity;
import com.google.android.gms.ads.AdListener;

class MainAfterAdListener extends AdListener {

    final LessonActivity activity;

    MainAfterAdListener(LessonActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Intent intent = new Intent(activity.context, MainActivity.class);
        activity.startActivity(intent);
    }

}
