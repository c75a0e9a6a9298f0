/*
 * Click handler that shows a fixed meaning as a custom toast over the activity's main layout and
 * then vibrates the device for 50 ms.
 */
package com.veltario.ielts.tests;

import android.content.Context;
import android.view.View;

import com.veltario.ielts.CustomToast;
import com.veltario.ielts.VibrationUtils;

class ShowWordInfoClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;
    final Context context;
    /**
     * The meaning is captured when the listener is built, so a later change of the current word
     * does not change what this listener shows.
     */
    final String meaning;

    ShowWordInfoClickListener(TestMeaningActivity activity, Context context, String meaning) {
        this.activity = activity;
        this.context = context;
        this.meaning = meaning;
    }

    @Override
    public void onClick(View view) {
        new CustomToast(
                context, activity.mainLayout, meaning,
                0.0F, 1, 0
        ).buildToast().show();
        VibrationUtils.vibrate(activity, 50L);
    }
}
