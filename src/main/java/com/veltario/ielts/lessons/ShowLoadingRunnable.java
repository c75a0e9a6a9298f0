/*
 * Runnable that holds an activity, a layout and a loading indicator, so that the static
 * LessonActivity.hideLoadingAndShow can be applied to them later, once the runnable is posted and
 * runs.
 */
package com.veltario.ielts.lessons;

import android.widget.LinearLayout;

import com.wang.avi.AVLoadingIndicatorView;

class ShowLoadingRunnable implements Runnable {

    final LessonActivity activity;
    final LinearLayout layout;
    final AVLoadingIndicatorView loadingView;

    ShowLoadingRunnable(LessonActivity activity, LinearLayout layout, AVLoadingIndicatorView loadingView) {
        this.activity = activity;
        this.layout = layout;
        this.loadingView = loadingView;
    }

    @Override
    public void run() {
        LessonActivity.hideLoadingAndShow(activity, layout, loadingView);
    }

}
