/*
 * Clicking sets the continue button state with both flags false, then saves progress, in that
 * order.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class Lesson2ResetClickListener implements View.OnClickListener {
    private final Lesson2Activity activity;

    Lesson2ResetClickListener(Lesson2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setContinueButtonState(false, false);
        activity.saveProgress();
    }
}
