/*
 * Forwards a click on its view to the activity's showOopsDialog, so each click asks for that
 * dialog.
 */
package com.veltario.ielts.lessons;

import android.view.View;

class Lesson2ToggleClickListener implements View.OnClickListener {
    private final Lesson2Activity activity;

    Lesson2ToggleClickListener(Lesson2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showOopsDialog();
    }
}
