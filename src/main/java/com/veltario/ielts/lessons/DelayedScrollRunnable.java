/*
 * Smoothly scrolls the lesson activity's keyboard scroll view to vertical offset 130, with
 * horizontal offset zero.
 */
package com.veltario.ielts.lessons;

class DelayedScrollRunnable implements Runnable {
    final Lesson2Activity activity;

    DelayedScrollRunnable(Lesson2Activity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.keyboardScroll.smoothScrollTo(0, 130);
    }
}
