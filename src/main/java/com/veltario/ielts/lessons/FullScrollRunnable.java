/*
 * Holds a lesson activity and a scroll view, and when run calls fullScroll on that view with the
 * direction argument 130.
 */
package com.veltario.ielts.lessons;

import android.widget.ScrollView;

class FullScrollRunnable implements Runnable {
    final Lesson4Activity activity;
    final ScrollView view;

    FullScrollRunnable(Lesson4Activity activity, ScrollView view){
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.fullScroll(130);
    }
}
