/*
 * Clicking raises the activity's textSize by one, with no bound checked here, then refreshes the
 * size buttons and rebuilds the word views.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class Lesson2IncrementClickListener implements View.OnClickListener {
    private final Lesson2Activity activity;

    Lesson2IncrementClickListener(Lesson2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.textSize++;
        activity.updateTextSizeButtons();
        activity.buildWordViews();
    }
}
