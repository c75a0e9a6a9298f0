/*
 * Click handler that passes control to the activity's refreshQuestion and ignores the clicked
 * view.
 */
package com.veltario.ielts.tests;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;

    RefreshClickListener(TestMeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshQuestion();
    }
}
