/*
 * Uses the same launch path as the unflagged listener: a click builds an explicit intent for the
 * stored activity class and passes it to the fragment's test dialog with the request code and
 * title.
 */
package com.veltario.ielts;

import android.content.Intent;
import android.view.View;

class ActivityLaunchWithFlagClickListener implements View.OnClickListener {

    final TestsFragment fragment;
    final Class targetActivity;
    final int requestCode;
    final String title;

    ActivityLaunchWithFlagClickListener(TestsFragment fragment,
                                        Class targetActivity, int requestCode, String title) {
        this.fragment = fragment;
        this.targetActivity = targetActivity;
        this.requestCode = requestCode;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), targetActivity);
        // Passing true here is what sets this listener apart; the intent is only handed over here,
        // not started.
        fragment.showTestDialog(intent, requestCode, true, title);
    }
}
