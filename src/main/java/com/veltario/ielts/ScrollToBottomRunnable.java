/*
 * Scrolls the given ScrollView to its end when run; fullScroll with FOCUS_DOWN also moves focus
 * toward the bottom.
 */
package com.veltario.ielts;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {
    final PremiumActivity activity;
    final ScrollView scrollView;

    ScrollToBottomRunnable(PremiumActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
