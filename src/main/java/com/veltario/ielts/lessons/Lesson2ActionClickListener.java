/*
 * Forwards every click on its view to the activity's onActionClick and has no logic of its own.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class Lesson2ActionClickListener implements View.OnClickListener {
    private final Lesson2Activity activity;

    Lesson2ActionClickListener(Lesson2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick();
    }
}
