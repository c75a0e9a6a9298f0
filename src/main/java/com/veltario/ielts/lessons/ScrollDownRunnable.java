/*
 * Runnable that scrolls the given ScrollView to its bottom. As a Runnable, it can be posted to run
 * after the view has laid out new content.
 */
package com.veltario.ielts.lessons;

import android.view.View;
import android.widget.ScrollView;

class ScrollDownRunnable implements Runnable {

    final Lesson1Activity activity;
    final ScrollView scrollView;

    ScrollDownRunnable(Lesson1Activity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

}
